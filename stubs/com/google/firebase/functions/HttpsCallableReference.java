// Working replacement for the app's Cloud Functions backend (no server here), run in-process: httpSendEmail keeps a new 6-digit code for the uid and writes the mail to the outbox, files/outbox.txt, instead of sending it; getVerificationCode answers "true" for the uid's last code, else "false"; httpSendEmailToAdmin writes its mail to the same outbox.
package com.google.firebase.functions;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class HttpsCallableReference {

    private static final SecureRandom RANDOM = new SecureRandom();

    private final String name;

    HttpsCallableReference(String name) {
        this.name = name;
    }

    public Task<HttpsCallableResult> call(Object data) {
        Context context = FirebaseApp.getInstance().getApplicationContext();
        SharedPreferences codes = context.getSharedPreferences("functions_verification_codes", Context.MODE_PRIVATE);
        try {
            JSONObject args = data instanceof JSONObject ? (JSONObject) data : new JSONObject((Map<?, ?>) data);
            switch (name) {
                case "httpSendEmail":
                    String code = String.format(Locale.US, "%06d", RANDOM.nextInt(1000000));
                    codes.edit().putString(args.optString("uid"), code).commit();
                    return mail(context, args.getString("email"), "Verification code", "Your verification code is " + code + ".");
                case "getVerificationCode":
                    String last = codes.getString(args.optString("uid"), null);
                    return Tasks.forResult(new HttpsCallableResult(String.valueOf(last != null && last.equals(args.optString("verifCode")))));
                case "httpSendEmailToAdmin":
                    StringBuilder text = new StringBuilder();
                    for (Iterator<String> keys = args.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        text.append(key).append(": ").append(args.optString(key)).append('\n');
                    }
                    return mail(context, "admin", "Trouble logging in", text.toString());
                default:
                    return Tasks.forException(new IOException("NOT_FOUND: no callable function '" + name + "'"));
            }
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    /** Appends the mail to the outbox in the app's files directory. */
    private static Task<HttpsCallableResult> mail(Context context, String to, String subject, String text) throws IOException {
        try (Writer out = new OutputStreamWriter(new FileOutputStream(new File(context.getFilesDir(), "outbox.txt"), true), StandardCharsets.UTF_8)) {
            out.write("To: " + to + "\nSubject: " + subject + "\n\n" + text + "\n\n");
        }
        return Tasks.forResult(new HttpsCallableResult(null));
    }
}
