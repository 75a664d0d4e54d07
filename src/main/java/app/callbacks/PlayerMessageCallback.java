/*
 * Handler callback that turns event codes, such as those PlayerStateCallback sends, into listener
 * calls on a PlayerController. Code 17 fires the prepared listener, 18 the error listener, 19 the
 * completion listener, and 20 the progress listener, after which it re-arms progress polling. Each
 * listener is optional. The controller's media player and player handler must already be set, or
 * the call throws. Any other code returns false.
 */
package app.callbacks;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

import com.fenvaro.photos.gallery.simple.widget.video.PlayerController;

import kotlin.jvm.internal.Intrinsics;

public final class PlayerMessageCallback implements Handler.Callback {
    public final PlayerController controller;

    public PlayerMessageCallback(PlayerController controller) {
        this.controller = controller;
    }

    @Override
    public boolean handleMessage(Message message) {
        PlayerController controller = this.controller;
        Intrinsics.checkNotNullParameter(controller, "this$0");
        Intrinsics.checkNotNullParameter(message, "msg");
        int i = message.what;
        // The nested ifs form a switch: 17 falls to the last else, 18 to the first branch, 19 to
        // the completion branch, and 20 to the progress branch.
        if (i != 17) {
            if (i == 18) {
                MediaPlayer.OnErrorListener onErrorListener = controller.errorListener;
                if (onErrorListener != null) {
                    MediaPlayer mediaPlayer = controller.mMediaPlayer;
                    if (mediaPlayer != null) {
                        // The what argument is always 1 here; the extra comes from arg1, which
                        // PlayerStateCallback sets to 0 for an IOException and 1 for an
                        // IllegalStateException.
                        onErrorListener.onError(mediaPlayer, 1, message.arg1);
                    } else {
                        // A null player is treated as an uninitialized property and raises
                        // UninitializedPropertyAccessException; the throw null after it is never
                        // reached.
                        Intrinsics.throwUninitializedPropertyAccessException("mMediaPlayer");
                        throw null;
                    }
                }
            } else if (i != 19) {
                if (i != 20) {
                    // Returning false for codes outside 17 to 20 lets the Handler fall back to its
                    // own handleMessage.
                    return false;
                }
                ProgressListener progressListener = controller.progressListener;
                if (progressListener != null) {
                    // arg1 is the position and arg2 the duration, in the order PlayerStateCallback
                    // packs them for code 20.
                    progressListener.onProgress(message.arg1, message.arg2);
                }
                Handler playerHandler = controller.mPlayerHandler;
                if (playerHandler != null) {
                    // Clearing every pending message first leaves only one poll queued. Code 5
                    // then asks for the next report, and PlayerStateCallback answers with another
                    // code 20 while isPaused() holds, which keeps the loop running.
                    playerHandler.removeCallbacksAndMessages((Object) null);
                    Handler playerHandler2 = controller.mPlayerHandler;
                    if (playerHandler2 != null) {
                        playerHandler2.sendEmptyMessage(5);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("mPlayerHandler");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("mPlayerHandler");
                    throw null;
                }
            } else {
                MediaPlayer.OnCompletionListener onCompletionListener = controller.completionListener;
                if (onCompletionListener != null) {
                    MediaPlayer mediaPlayer2 = controller.mMediaPlayer;
                    if (mediaPlayer2 != null) {
                        onCompletionListener.onCompletion(mediaPlayer2);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("mMediaPlayer");
                        throw null;
                    }
                }
            }
        } else {
            MediaPlayer.OnPreparedListener onPreparedListener = controller.preparedListener;
            if (onPreparedListener != null) {
                MediaPlayer mediaPlayer3 = controller.mMediaPlayer;
                if (mediaPlayer3 != null) {
                    onPreparedListener.onPrepared(mediaPlayer3);
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("mMediaPlayer");
                    throw null;
                }
            }
        }
        return true;
    }
}
