package com.callanix.vault.photo.clock.clock_fragments;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callanix.vault.photo.R;
import com.callanix.vault.photo.utils.SelfSharedPref;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Stopwatch tab. Start runs it; while running, Stop pauses and Lap records a lap (newest on
 * top, showing that lap's own time); while paused, Resume goes on and Reset clears it.
 */
public class StopwatchFragment extends Fragment {

    public View view;
    public Chronometer chronometer;
    public View button_start_stopwatch;
    public Button button_stop_resume_stopwatch, button_reset_lap_stopwatch;
    public RecyclerView lapsRecycler;
    public LapsAdapter lapsAdapter;
    public int textColor;

    public boolean started = false;
    public boolean running = false;
    /**
     * SystemClock.elapsedRealtime() at which the running stopwatch read 0.
     */
    public long base = 0;
    /**
     * Time shown while paused.
     */
    public long pausedElapsed = 0;
    /**
     * Total time at each lap, oldest first.
     */
    public ArrayList<Long> laps = new ArrayList<>();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_stopwatch, container, false);
        chronometer = view.findViewById(R.id.chronometer_stopwatch);
        button_start_stopwatch = view.findViewById(R.id.button_start_stopwatch);
        button_stop_resume_stopwatch = view.findViewById(R.id.button_stop_resume_stopwatch);
        button_reset_lap_stopwatch = view.findViewById(R.id.button_reset_lap_stopwatch);
        lapsRecycler = view.findViewById(R.id.recycler_view_stopwatch_laps);

        boolean dark = SelfSharedPref.getBoolean("constant_clock_theme", true);
        view.setBackgroundResource(dark ? R.color.dark_main_background : R.color.white);
        textColor = ContextCompat.getColor(requireContext(), dark ? R.color.dark_main_text_color : R.color.light_main_text_color);
        chronometer.setTextColor(textColor);

        lapsAdapter = new LapsAdapter();
        lapsRecycler.setLayoutManager(new LinearLayoutManager(requireContext()));
        lapsRecycler.setAdapter(lapsAdapter);

        if (savedInstanceState != null) {
            started = savedInstanceState.getBoolean("started");
            running = savedInstanceState.getBoolean("running");
            base = savedInstanceState.getLong("base");
            pausedElapsed = savedInstanceState.getLong("pausedElapsed");
            long[] saved = savedInstanceState.getLongArray("laps");
            if (saved != null) {
                for (long lap : saved) {
                    laps.add(lap);
                }
            }
        }

        button_start_stopwatch.setOnClickListener(v -> start());
        button_stop_resume_stopwatch.setOnClickListener(v -> {
            if (running) {
                stop();
            } else {
                resume();
            }
        });
        button_reset_lap_stopwatch.setOnClickListener(v -> {
            if (running) {
                lap();
            } else {
                reset();
            }
        });
        showState();
        return view;
    }

    public void start() {
        started = true;
        running = true;
        base = SystemClock.elapsedRealtime();
        laps.clear();
        lapsAdapter.notifyDataSetChanged();
        showState();
    }

    public void stop() {
        pausedElapsed = SystemClock.elapsedRealtime() - base;
        running = false;
        showState();
    }

    public void resume() {
        base = SystemClock.elapsedRealtime() - pausedElapsed;
        running = true;
        showState();
    }

    public void lap() {
        laps.add(SystemClock.elapsedRealtime() - base);
        lapsAdapter.notifyDataSetChanged();
    }

    public void reset() {
        started = false;
        running = false;
        pausedElapsed = 0;
        laps.clear();
        lapsAdapter.notifyDataSetChanged();
        showState();
    }

    public void showState() {
        button_start_stopwatch.setVisibility(started ? View.GONE : View.VISIBLE);
        button_stop_resume_stopwatch.setVisibility(started ? View.VISIBLE : View.GONE);
        button_reset_lap_stopwatch.setVisibility(started ? View.VISIBLE : View.GONE);
        button_stop_resume_stopwatch.setText(running ? R.string.button_stop : R.string.button_resume);
        button_reset_lap_stopwatch.setText(running ? R.string.button_lap : R.string.button_reset);
        if (running) {
            chronometer.setBase(base);
            chronometer.start();
        } else {
            chronometer.stop();
            chronometer.setBase(SystemClock.elapsedRealtime() - pausedElapsed);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("started", started);
        outState.putBoolean("running", running);
        outState.putLong("base", base);
        outState.putLong("pausedElapsed", pausedElapsed);
        long[] saved = new long[laps.size()];
        for (int i = 0; i < saved.length; i++) {
            saved[i] = laps.get(i);
        }
        outState.putLongArray("laps", saved);
    }

    @Override
    public void onDestroyView() {
        chronometer.stop();
        super.onDestroyView();
    }

    /**
     * mm:ss.cc (hundredths), with hours in front once it passes an hour.
     */
    public static String formatLap(long millis) {
        long hundredths = (millis / 10) % 100;
        long seconds = (millis / 1000) % 60;
        long minutes = (millis / 60000) % 60;
        long hours = millis / 3600000;
        return hours > 0
                ? String.format(Locale.getDefault(), "%d:%02d:%02d.%02d", hours, minutes, seconds, hundredths)
                : String.format(Locale.getDefault(), "%02d:%02d.%02d", minutes, seconds, hundredths);
    }

    public class LapsAdapter extends RecyclerView.Adapter<LapsAdapter.LapHolder> {

        @NonNull
        @Override
        public LapHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new LapHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_lap, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull LapHolder holder, int position) {
            // Newest first: position 0 is the last lap.
            int index = laps.size() - 1 - position;
            long lapTime = laps.get(index) - (index > 0 ? laps.get(index - 1) : 0);
            holder.lapId.setText(String.format(Locale.getDefault(), "#%d", index + 1));
            holder.lapTime.setText(formatLap(lapTime));
        }

        @Override
        public int getItemCount() {
            return laps.size();
        }

        public class LapHolder extends RecyclerView.ViewHolder {
            public TextView lapId, lapTime;

            public LapHolder(@NonNull View itemView) {
                super(itemView);
                lapId = itemView.findViewById(R.id.text_row_lap_id);
                lapTime = itemView.findViewById(R.id.text_row_lap_time);
                lapId.setTextColor(textColor);
                lapTime.setTextColor(textColor);
            }
        }
    }
}
