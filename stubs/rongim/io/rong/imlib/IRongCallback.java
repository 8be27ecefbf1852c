/*
 * Stand-in for the RongCloud IM SDK (io.rong.*), which no registry serves: callbacks of sending
 * and downloading messages. They are called on the main thread.
 */
package io.rong.imlib;

import android.net.Uri;

import io.rong.imlib.model.Message;

public interface IRongCallback {

    interface ISendMessageCallback {
        /** The message is stored in the sender's conversation (SENDING, with its id). */
        void onAttached(Message message);

        void onSuccess(Message message);

        void onError(Message message, RongIMClient.ErrorCode errorCode);
    }

    interface ISendMediaMessageCallback extends ISendMessageCallback {
        void onProgress(Message message, int progress);

        void onCanceled(Message message);
    }

    /** The app uploads the media itself and reports through the uploader. */
    interface ISendMediaMessageCallbackWithUploader {
        void onAttached(Message message, MediaMessageUploader uploader);

        void onProgress(Message message, int progress);

        void onSuccess(Message message);

        void onError(Message message, RongIMClient.ErrorCode errorCode);

        void onCanceled(Message message);
    }

    interface IDownloadMediaMessageCallback {
        void onSuccess(Message message);

        void onProgress(Message message, int progress);

        void onError(Message message, RongIMClient.ErrorCode code);

        void onCanceled(Message message);
    }

    /** Handed to ISendMediaMessageCallbackWithUploader.onAttached; the message is sent on success. */
    class MediaMessageUploader {
        private final RongIMClient client;
        private final Message message;

        MediaMessageUploader(RongIMClient client, Message message) {
            this.client = client;
            this.message = message;
        }

        public void update(int progress) {
            client.uploadProgress(message, progress);
        }

        /** Sets the uploaded file's address as the content's media url and sends the message. */
        public void success(Uri uploadedUri) {
            client.uploadDone(message, uploadedUri);
        }

        public void error() {
            client.uploadFailed(message, false);
        }

        public void cancel() {
            client.uploadFailed(message, true);
        }
    }
}
