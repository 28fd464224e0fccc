package com.callanix.vault.photo.spy;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.callanix.vault.photo.R;
import com.callanix.vault.photo.base.ActivityBase;
import com.callanix.vault.photo.events.EventBusEvents;
import com.callanix.vault.photo.getfiles_hidden.GetIntruderImages;
import com.callanix.vault.photo.image_hidden.adapter.ImagesListAdapter;
import com.callanix.vault.photo.listeners.FilesLoadedListener;
import com.callanix.vault.photo.utils.AdsManager;
import com.callanix.vault.photo.utils.MovingFilesHelper;
import com.callanix.vault.photo.utils.SelfSharedPref;
import com.callanix.vault.photo.utils.TitleToolbar;
import com.callanix.vault.photo.vault.imagepreview.ActivityFullIntruderImage;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Screen that lists intruder images. Each layout switch, sort toggle and exit from edit mode goes
 * through setupAdapter, which builds a new adapter and reloads the images from storage.
 */
public class SpyActivity extends ActivityBase implements FilesLoadedListener {

    public ImagesListAdapter images_recycler_adapter;
    public RecyclerView recyclerView;
    public TitleToolbar toolbar;
    public String TAG = SpyActivity.class.getCanonicalName();
    /**
     * Starts as false. Each tap on the date sort item flips it, and the current value is passed to
     * GetIntruderImages on the next load.
     */
    public boolean sortByDateDec = false;

    // The most recently started loader. Only its results reach the adapter.
    private volatile GetIntruderImages currentLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_un_authorised);

        findViews();

        // No adapter is built and no loading starts here. setupAdapter first runs from
        // onCreateOptionsMenu.
        setHeaderInfo(toolbar, null, getString(R.string.intruder_access), false);
    }

    // Функция findViews(): этот метод инициализирует элементы пользовательского интерфейса, необходимые для работы с файлами изображений.
    // Он выполняет следующие основные функции:
    // - Установка toolbar - находит панель инструментов по идентификатору
    // - Установка recyclerView - находит RecyclerView по идентификатору
    // - findIntruderFilesViews - находит представления экрана нарушителя в корневом content-представлении.
    public final void findViews() {
        toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.recyclerview);
        findIntruderFilesViews(getWindow().getDecorView().findViewById(android.R.id.content));
    }

    // Этот код переопределяет callback FilesLoadedListener, вызываемый, когда изображения загружены из хранилища.
    // Он выполняет следующие основные функции:
    // - Запускает код в UI потоке;
    // - Проверяет, что список не null и не пуст, то есть изображения были получены из хранилища;
    // - Вызывает checkLayout с сохранённым типом макета;
    // - Добавляет загруженные изображения в images_recycler_adapter;
    // - Вызывает showRecycleView, чтобы показать recyclerView;
    // - В противном случае вызывает showNoFiles, чтобы показать пользователю, что никаких файлов не найдено.
    @Override
    public void onFilesLoaded(ArrayList allImageModels) {
        // runOnUiThread runs at once when already on the UI thread and posts otherwise. The
        // adapter and views are therefore touched on the UI thread, whichever thread delivers the
        // list.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // A null list and an empty list both lead to the no-files state.
                if (allImageModels != null && allImageModels.size() > 0) {
                    // The default 1 is the same value the grid menu item stores, so with no saved
                    // choice the grid layout is used.
                    int layoutNumber = SelfSharedPref.getInt("constant_images_layout", 1);
                    checkLayout(layoutNumber, null, 1);

                    images_recycler_adapter.addItems(allImageModels);
                    showRecycleView(recyclerView);
                } else {
                    showNoFiles(recyclerView, SpyActivity.this);
                }
            }
        });
    }

    // Эта функция используется для установки адаптера ImagesListAdapter в RecyclerView для списка изображений.
    // Он выполняет следующие основные функции:
    // - Передаёт в setupStickyAdapter тип макета и Runnable, который создаёт адаптер и прикрепляет его к recyclerView;
    // - Присваивает images_recycler_adapter новое значение ImagesListAdapter с макетом изображения;
    // - Создает новый экземпляр GetIntruderImages под названием fmi для получения фотографий;
    // - Назначает текущую активность слушателем images_loaded_listener;
    // - Запускает загрузку на пуле потоков, передавая порядок сортировки sortByDateDec.
    public void setupAdapter(){
        setupStickyAdapter(SelfSharedPref.getInt("constant_images_layout", 1), new Runnable() {
            @Override
            public void run() {
                images_recycler_adapter =new ImagesListAdapter(SpyActivity.this, SelfSharedPref.getInt("constant_images_layout", 1));
                // Removals skip their animation. dispatchRemoveFinished is reported at once, and
                // returning false tells RecyclerView there is nothing pending to run, so deleted
                // rows vanish immediately.
                recyclerView.setItemAnimator(new DefaultItemAnimator() {
                    @Override
                    public boolean animateRemove(RecyclerView.ViewHolder holder) {
                        dispatchRemoveFinished(holder);
                        return false;
                    }
                });

                // mLayoutManager is the base class field. It is set before setAdapter so the new
                // adapter is laid out with it.
                recyclerView.setLayoutManager(mLayoutManager);
                recyclerView.setAdapter(images_recycler_adapter);

                // A fresh loader runs on every rebuild, and its results come back through
                // onFilesLoaded.
                final GetIntruderImages fmi = new GetIntruderImages();
                currentLoader = fmi;
                fmi.images_loaded_listener = new FilesLoadedListener() {
                    @Override
                    public void onFilesLoaded(final ArrayList allImageModels) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (fmi == currentLoader) {
                                    SpyActivity.this.onFilesLoaded(allImageModels);
                                }
                            }
                        });
                    }
                };
                // THREAD_POOL_EXECUTOR lets this task run in parallel rather than queue behind
                // other AsyncTasks on the default serial executor.
                fmi.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, sortByDateDec);
            }
        }, this);
    }

    // Эта функция используется для запуска действия ActivityFullIntruderImage.
    // Функция принимает два аргумента: список allImageModels и int position.
    // Он выполняет следующие основные функции:
    // - Создает новое намерение, чтобы запустить действие ActivityFullIntruderImage;
    // - Помещает allImageModels ArrayList в намерение;
    // - Помещает значение position в заданное намерение;
    // - Запускает заданное намерение, используя метод safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6.
    // Этот метод принимает намерение и запускает новое действие на основе этого намерения.
    // - Включает в AdsManager показ рекламы при возврате в приложение.
    public void start_Full_ImageActivity(ArrayList allImageModels, int position) {
        Intent intent = new Intent(this, ActivityFullIntruderImage.class);
        // The ArrayList goes in as a Serializable extra. Every element must be serializable, or
        // starting the activity fails.
        intent.putExtra("object", allImageModels);
        intent.putExtra("position", position);
        safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(this,intent);

        // The flag is read by AdsManager.onResume, which then opens LoaderActivity and clears the
        // flag.
        AdsManager.getInstance().setShowInterstitialOnResume(true);
    }

    /**
     * Logs the call, ignores a null intent and otherwise starts the activity from the given
     * context.
     */
    public static void safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(Context context, Intent intent) {
        Logger.d("SafeDK-Special|"+"SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null)
            return;

        context.startActivity(intent);
    }

    // Этот код переопределяет обратный вызов onCreateOptionsMenu, который вызывается при первом создании параметров меню.
    // Он выполняет несколько основных функций:
    // - Заполняет меню для текущей активности;
    // - Находит элементы меню по их идентификаторам ресурсов;
    // - Присваивает найденные элементы соответствующим переменным типа MenuItem;
    // - Вызывает метод setupAdapter;
    // - Вызывает метод супер-класса onCreateOptionsMenu и возвращает его результат.
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.image_menu, menu);
        menuItemSelect = menu.findItem(R.id.item_select);
        menuItemEdit = menu.findItem(R.id.item_edit);

        menuItemGridSort = menu.findItem(R.id.item_grid);
        menuItemListSort = menu.findItem(R.id.item_list);

        menuItemDateSort = menu.findItem(R.id.item_sort_by_date);
        // Loading starts here, so images appear only after the options menu has been created. Each
        // time the menu is recreated, the list is rebuilt and reloaded.
        setupAdapter();
        return super.onCreateOptionsMenu(menu);
    }

    // Этот код переопределяет обработку меню с помощью обратного вызова onOptionsItemSelected.
    // Он выполняет несколько основных функций:
    // - Проверяет идентификатор выбранного пункта меню, используя getItemId();
    // - Если выбранный пункт меню представляет кнопку «назад», он проверяет, находится ли адаптер в режиме редактирования, и в таком случае вызывает onBackPressed().
    // В противном случае вызывает setBackRecoverData().
    // - Если выбранный пункт меню представляет собой кнопку «редактировать», он вызывает editButtonClicked().
    // - Если выбранный пункт меню представляет собой кнопку «выбрать», он вызывает selectAllButtonClicked() с allFiles_modelArrayList в качестве параметра.
    // - Если выбранный пункт меню представляет собой кнопку сетки, то он устанавливает формат сетки и вызывает setupAdapter()
    // - Если выбранный пункт меню представляет собой кнопку списка, то он установит макет списка и вызовет setupAdapter()
    // - Если выбранный пункт меню представляет кнопку Сортировать по дате, то он меняет порядок сортировки и вызывает setupAdapter()
    // - Этот код возвращает результат вызова super.onOptionsItemSelected(item).
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id_ = item.getItemId();
        if (id_ == android.R.id.home) {
            // In edit mode the home button leaves edit mode instead of leaving the screen.
            if (images_recycler_adapter.isEditable) {
                onBackPressed(images_recycler_adapter.allFiles_modelArrayList);
            } else {
                setBackRecoverData(this);
            }
        } else if (id_ == R.id.item_edit) {
            editButtonClicked();
        } else if (id_ == R.id.item_select) {
            selectAllButtonClicked(images_recycler_adapter.allFiles_modelArrayList);
        } else if (id_ == R.id.item_grid) {
            // For "constant_images_layout", 1 is grid and 2 is list. The value is stored before
            // setupAdapter so the rebuilt adapter reads the new layout.
            SelfSharedPref.putInt("constant_images_layout", 1);
            setupAdapter();
        } else if (id_ == R.id.item_list) {
            SelfSharedPref.putInt("constant_images_layout", 2);
            setupAdapter();
        } else if (id_ == R.id.item_sort_by_date) {
            // The list is not resorted in place. The flag is flipped and everything is reloaded
            // with the new order.
            sortByDateDec = !sortByDateDec;
            setupAdapter();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * MAIN mode delivers on the main thread. These handlers only receive events while registered,
     * which is between onStart and onStop.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setupAdapterEvent(EventBusEvents.SetupUdapter event) {
        setupAdapter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteSelectedFilesEvent(EventBusEvents.DeleteSelectedFiles event) {
        // The selection is read before onBackPressed unselects every item. These two calls must
        // stay in this order.
        MovingFilesHelper.getInstance().deleteSelectedFiles(MovingFilesHelper.getInstance().getSelectedFilesToHide(images_recycler_adapter.allFiles_modelArrayList));
        onBackPressed(images_recycler_adapter.allFiles_modelArrayList);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void longClickEvent(EventBusEvents.LongClick event) {
        editButtonClicked();
    }

    @Override
    public void onStart() {
        super.onStart();

        // EventBus initialization
        if(!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);

        setHeaderInfo(toolbar, null, getString(R.string.intruder_access), false);

        // The banner is checked on every start, so a purchase made in the meantime hides it.
        bannerView = findViewById(R.id.bannerView);
        AdsManager.getInstance(this).checkBanner(bannerView);

    }

    @Override
    public void onStop() {
        super.onStop();

        //Event BUS
        if(EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);

    }

    // Метод onBackPressed(ArrayList) выводит экран из режима редактирования. Он выполняет несколько основных функций:
    // - Вызывает showBottomSheetIntruder(false) для скрытия нижнего листа нарушителя;
    // - Вызывает showMenuItemEdit(true) для отображения кнопки «Редактировать» в панели действий;
    // - Вызывает showMenuItemSelect(false) для скрытия кнопки «Выбрать» на панели действий;
    // - Вызывает showMenuItemSelectAll(false)  для скрытия кнопки «Выбрать все» на панели действий;
    // - Вызывает showMenuItemSort(true)  для отображения кнопки «Сортировка» на панели действий;
    // - Вызывает MovingFilesHelper.getInstance().unSelectAllItem(allFiles_modelArrayList) для отмены выбора всех элементов списка изображений;
    // - Вызывает setup_Toolbar_Btn(R.drawable.ic_back) для установки значка «Назад» на кнопке панели инструментов;
    // - Если images_recycler_adapter не равен null, он вызывает images_recycler_adapter.setEditable(false) для отключения режима редактирования;
    // - Вызывает метод setupAdapter() для обновления адаптера списка изображений.
    public void onBackPressed(ArrayList allFiles_modelArrayList) {
        // This overload takes the list and is separate from Activity.onBackPressed().
        showBottomSheetIntruder(false);
        showMenuItemEdit(true);
        showMenuItemSelect(false);
        showMenuItemSelectAll(false);
        showMenuItemSort(true);
        checkLayout(SelfSharedPref.getInt("constant_images_layout", 1), null, 1);
        // Items are unselected before edit mode is switched off. setupAdapter then replaces the
        // adapter, so the setEditable(false) call only affects the old adapter until that rebuild.
        MovingFilesHelper.getInstance().unSelectAllItem(allFiles_modelArrayList);
        setup_Toolbar_Btn(R.drawable.ic_back);
        if (images_recycler_adapter != null) {
            images_recycler_adapter.setEditable(false);
        }
        setupAdapter();
    }

    // Этот код определяет функцию editButtonClicked(), которая переводит экран в режим редактирования.
    // Он выполняет несколько основных функций:
    // - Вызывает метод showMenuItemSelect(true), чтобы показать пункт меню выбора;
    // - Вызывает showCreateFolderButton(false), чтобы скрыть кнопку создания новой папки;
    // - Вызывает showMenuItemEdit(false), чтобы скрыть пункт меню «Редактировать»;
    // - Вызывает showMeniItemGrid (false), чтобы скрыть параметры представления сетки меню;
    // - Вызывает showMenuItemList(false), чтобы скрыть параметры списка меню;
    // - Вызывает showMenuItemSort(false), чтобы скрыть параметры сортировки в меню;
    // - Вызывает showBottomSheetIntruder(true) для отображения нижнего листа нарушителя;
    // - Вызывает setup_Toolbar_Btn(R.drawable.ic_delete_search) для установки значка ic_delete_search на кнопке панели инструментов;
    // - Если images_recycler_adapter не равен null, он вызывает метод setEditable(true) этого адаптера, который включает режим редактирования.
    public void editButtonClicked() {

        showMenuItemSelect(true);
        showCreateFolderButton(false);
        showMenuItemEdit(false);
        showMeniItemGrid(false);
        showMenuItemList(false);
        showMenuItemSort(false);
        showBottomSheetIntruder(true);
        setup_Toolbar_Btn(R.drawable.ic_delete_search);

        // Unlike onBackPressed, this does not rebuild or reload the list. It only flips the
        // existing adapter into edit mode, and does nothing to the list if no adapter exists yet.
        if (images_recycler_adapter != null) {
            images_recycler_adapter.setEditable(true);
        }
    }
}
