package com.callanix.vault.photo.events;

import com.callanix.vault.photo.models.FolderModel;

/**
 * The app's EventBus events, one nested class each; subscribers match on the class.
 */
public class EventBusEvents {
    /**
     * Event with no payload. Subscribers react to its type alone.
     */
    public static class AllFilesHidden {
    }

    /**
     * Event with no fields. Receiving it is the whole signal.
     */
    public static class BackupSuccess {
    }

    /**
     * Carries the created folder. The constructor stores the given model unchanged, including null.
     */
    public static class CreateFolder {
        public FolderModel folder_model;

        public CreateFolder(FolderModel fm) {
            this.folder_model = fm;
        }

        public FolderModel getFolder() {
            return this.folder_model;
        }
    }

    /**
     * Payload-free event. Handlers decide what "selected" currently means.
     */
    public static class DeleteSelectedFiles {
    }

    /**
     * Marker event with no data. Subscribers match on the class only.
     */
    public static class ExitApp {
    }

    /**
     * Abstract, so it cannot be posted directly. Only a subclass instance can.
     */
    public abstract static class HideFabButtons {
    }

    /**
     * Event with no payload. The class type alone identifies it.
     */
    public static class LongClick {
    }

    /**
     * Marker event carrying nothing. Subscribers react only to its arrival.
     */
    public static class MovedFiles {
    }

    /**
     * Payload-free event. Receivers match it by class type alone.
     */
    public static class NotifyDataChanged {
    }

    /**
     * Event with no fields. Its arrival is the only information.
     */
    public static class ReloadAdapter {
    }

    /**
     * Marker event with no data. Matching happens on the class only.
     */
    public static class ReloadApp {
    }

    /**
     * Event with no payload. It does not say which setting changed.
     */
    public static class SettingsChanged {
    }

    /**
     * Payload-free event. Subscribers identify it purely by its class.
     */
    public static class SetupUdapter {
    }

    /**
     * Event with no fields. Receivers react only to its arrival.
     */
    public static class ShowDialogAfterQureka {
    }
}
