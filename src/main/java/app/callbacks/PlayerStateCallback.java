/*
 * Handler callback that drives a PlayerController's MediaPlayer one command code per message and
 * reports results back through the controller's eventHandler. Codes cover loading the videoUri,
 * preparing, starting, pausing, progress reports, recycling, seeking, attaching a surface,
 * releasing, and reapplying looping. The controller's integer state moves from 1 after a reset or
 * release, to 2 after loading, 3 after prepare, 4 after start, and 5 after pause, and later
 * commands check it. A failure becomes a code 18 message, with arg1 0 for I/O errors and 1 for
 * illegal-state errors, followed by controller.stop().
 */
package app.callbacks;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Surface;

import com.fenvaro.photos.gallery.simple.widget.video.PlayerController;

import kotlin.jvm.internal.Intrinsics;

import java.io.IOException;

public final class PlayerStateCallback implements Handler.Callback {
    public final PlayerController controller;

    public PlayerStateCallback(PlayerController controller) {
        this.controller = controller;
    }

    @Override
    public boolean handleMessage(Message message) {
        PlayerController controller = this.controller;
        Intrinsics.checkNotNullParameter(controller, "this$0");
        Intrinsics.checkNotNullParameter(message, "msg");
        switch (message.what) {
            case 1:
                Uri uri = controller.videoUri;
                // With no Uri nothing happens, but the message still counts as handled.
                if (uri != null) {
                    try {
                        // A player for which isPaused() is true is paused before the reset; the
                        // state is 5 only until the reset sets it to 1.
                        if (controller.isPaused()) {
                            MediaPlayer mediaPlayer = controller.mMediaPlayer;
                            if (mediaPlayer != null) {
                                mediaPlayer.pause();
                                controller.state = 5;
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("mMediaPlayer");
                                throw null;
                            }
                        }

                        MediaPlayer mediaPlayer2 = controller.mMediaPlayer;
                        if (mediaPlayer2 != null) {
                            // reset returns the player to idle so setDataSource may be called
                            // again on a player that was used before.
                            mediaPlayer2.reset();
                            controller.state = 1;
                            MediaPlayer mediaPlayer3 = controller.mMediaPlayer;
                            if (mediaPlayer3 != null) {
                                // setDataSource resolves the Uri through the controller's context
                                // and can throw IOException, which is caught below.
                                mediaPlayer3.setDataSource(controller.context, uri);
                                MediaPlayer mediaPlayer4 = controller.mMediaPlayer;
                                if (mediaPlayer4 != null) {
                                    mediaPlayer4.setLooping(controller.looping);
                                    // State 2 is what code 2 requires before it prepares, so code
                                    // 1 must be handled before code 2.
                                    controller.state = 2;
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("mMediaPlayer");
                                    throw null;
                                }
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("mMediaPlayer");
                                throw null;
                            }
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("mMediaPlayer");
                            throw null;
                        }
                    } catch (IOException e) {
                        Message msg = new Message();
                        msg.what = 18;
                        msg.arg1 = 0;
                        controller.eventHandler.sendMessage(msg);
                        controller.stop();
                    } catch (IllegalStateException e) {
                        Message m1 = new Message();
                        m1.what = 18;
                        m1.arg1 = 1;
                        controller.eventHandler.sendMessage(m1);
                        controller.stop();
                    }
                }
                return true;
            case 2:
                // Prepare runs only after a successful load; otherwise the message is ignored.
                if (controller.state == 2) {
                    try {
                        MediaPlayer mediaPlayer5 = controller.mMediaPlayer;
                        if (mediaPlayer5 != null) {
                            // prepare is synchronous and blocks this handler's thread until the
                            // media is ready or fails.
                            mediaPlayer5.prepare();
                            controller.state = 3;
                            // Code 17 tells the event side that preparation finished, which fires
                            // the prepared listener.
                            controller.eventHandler.sendEmptyMessage(17);
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("mMediaPlayer");
                            throw null;
                        }
                    } catch (IOException e) {
                        Message msg = new Message();
                        msg.what = 18;
                        msg.arg1 = 0;
                        controller.eventHandler.sendMessage(msg);
                        controller.stop();
                    } catch (IllegalStateException e) {
                        Message m2 = new Message();
                        m2.what = 18;
                        m2.arg1 = 1;
                        controller.eventHandler.sendMessage(m2);
                        controller.stop();
                    }
                }
                return true;
            case 3:
                // Start happens only when the controller's isActive() check passes.
                if (controller.isActive()) {
                    MediaPlayer mediaPlayer6 = controller.mMediaPlayer;
                    if (mediaPlayer6 != null) {
                        mediaPlayer6.start();
                        controller.state = 4;
                        Handler mPlayerHandler = controller.mPlayerHandler;
                        if (mPlayerHandler != null) {
                            // Code 5 starts the progress loop. Its handler posts a code 20 report,
                            // and handling code 20 sends 5 again.
                            mPlayerHandler.sendEmptyMessage(5);
                            // Volume is set after every start so the muted flag applies: 0
                            // silences both channels, and 1 is full volume.
                            if (controller.muted) {
                                MediaPlayer mediaPlayer7 = controller.mMediaPlayer;
                                if (mediaPlayer7 != null) {
                                    mediaPlayer7.setVolume(0.0F, 0.0F);
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("mMediaPlayer");
                                    throw null;
                                }
                            } else {
                                MediaPlayer mediaPlayer8 = controller.mMediaPlayer;
                                if (mediaPlayer8 != null) {
                                    mediaPlayer8.setVolume(1.0F, 1.0F);
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("mMediaPlayer");
                                    throw null;
                                }
                            }
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("mPlayerHandler");
                            throw null;
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("mMediaPlayer");
                        throw null;
                    }
                }
                return true;
            case 4:
                if (controller.isPaused()) {
                    MediaPlayer mediaPlayer9 = controller.mMediaPlayer;
                    if (mediaPlayer9 != null) {
                        mediaPlayer9.pause();
                        controller.state = 5;
                        Handler mPlayerHandler = controller.mPlayerHandler;
                        if (mPlayerHandler != null) {
                            // Removing queued code 5 and code 20 messages breaks the progress
                            // loop, so no position is reported after the pause.
                            mPlayerHandler.removeMessages(5);
                            controller.eventHandler.removeMessages(20);
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("mPlayerHandler");
                            throw null;
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("mMediaPlayer");
                        throw null;
                    }
                }
                return true;
            case 5:
                if (controller.isPaused()) {
                    try {
                        int position;
                        if (controller.isActive() || controller.isPaused()) {
                            MediaPlayer mediaPlayer10 = controller.mMediaPlayer;
                            if (mediaPlayer10 != null) {
                                position = mediaPlayer10.getCurrentPosition();
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("mMediaPlayer");
                                throw null;
                            }
                        } else {
                            position = -1;
                        }
                        int duration = controller.getDuration();
                        // The report carries the position in arg1 and the duration in arg2.
                        Message m3 = new Message();
                        m3.what = 20;
                        m3.arg1 = position;
                        m3.arg2 = duration;
                        controller.eventHandler.sendMessage(m3);
                    } catch (IllegalStateException e) {
                        Message m4 = new Message();
                        m4.what = 18;
                        m4.arg1 = 1;
                        controller.eventHandler.sendMessage(m4);
                        controller.stop();
                    }
                }
                return true;
            case 6:
                if (controller.isPaused()) {
                    MediaPlayer mediaPlayer11 = controller.mMediaPlayer;
                    if (mediaPlayer11 != null) {
                        mediaPlayer11.pause();
                        controller.state = 5;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("mMediaPlayer");
                        throw null;
                    }
                }
                try {
                    MediaPlayer mediaPlayer12 = controller.mMediaPlayer;
                    if (mediaPlayer12 != null) {
                        // The old player is reset and released, then replaced by a new
                        // MediaPlayer. Any surface or listener set on the old object is not on the
                        // new one. State 1 marks the fresh idle player.
                        mediaPlayer12.reset();
                        mediaPlayer12.release();
                        controller.mMediaPlayer = new MediaPlayer();
                        controller.state = 1;
                        break;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("mMediaPlayer");
                        throw null;
                    }
                } catch (IllegalStateException e) {
                    // An IllegalStateException while recycling is caught, and the case ends
                    // without changing the state.
                    Intrinsics.checkNotNullParameter(Intrinsics.stringPlus(e.getMessage(), "Player IllegalStateException  "), "msg");
                    break;
                }
            case 7:
                if (controller.isActive() || controller.isPaused()) {
                    Object obj = message.obj;
                    // The message object must be a Float fraction of the duration. For example,
                    // 0.25 with a duration of 120000 seeks to 30000. Any other object type is
                    // ignored.
                    if (obj instanceof Float) {
                        float duration2 = (float) controller.getDuration();
                        float position2 = ((Float) obj).floatValue() * duration2;
                        // From API 26, seekTo with SEEK_CLOSEST lands on the nearest frame rather
                        // than a sync frame; older releases only have the int overload.
                        if (Build.VERSION.SDK_INT >= 26) {
                            MediaPlayer mediaPlayer13 = controller.mMediaPlayer;
                            if (mediaPlayer13 != null) {
                                mediaPlayer13.seekTo((long) position2, MediaPlayer.SEEK_CLOSEST);
                                break;
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("mMediaPlayer");
                                throw null;
                            }
                        } else {
                            MediaPlayer mediaPlayer14 = controller.mMediaPlayer;
                            if (mediaPlayer14 != null) {
                                mediaPlayer14.seekTo((int) position2);
                                break;
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("mMediaPlayer");
                                throw null;
                            }
                        }
                    }
                }
                break;
            case 8:
                Object obj2 = message.obj;
                // Only a Surface is applied; anything else, including null, leaves the current
                // surface in place.
                if (obj2 instanceof Surface) {
                    MediaPlayer mediaPlayer15 = controller.mMediaPlayer;
                    if (mediaPlayer15 != null) {
                        mediaPlayer15.setSurface((Surface) obj2);
                        break;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("mMediaPlayer");
                        throw null;
                    }
                }
                break;
            case 9:
                if (controller.isPaused()) {
                    MediaPlayer mediaPlayer16 = controller.mMediaPlayer;
                    if (mediaPlayer16 != null) {
                        mediaPlayer16.pause();
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("mMediaPlayer");
                        throw null;
                    }
                }
                // Release is skipped while the state is 1 and sets the state back to 1 afterward,
                // so repeated code 9 messages release the player only once.
                if (controller.state != 1) {
                    MediaPlayer mediaPlayer17 = controller.mMediaPlayer;
                    if (mediaPlayer17 != null) {
                        mediaPlayer17.release();
                        controller.state = 1;
                        break;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("mMediaPlayer");
                        throw null;
                    }
                }
                break;
            case 16:
                MediaPlayer mediaPlayer18 = controller.mMediaPlayer;
                if (mediaPlayer18 != null) {
                    // Applies the controller's current looping flag to the existing player without
                    // reloading it.
                    mediaPlayer18.setLooping(controller.looping);
                    break;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("mMediaPlayer");
                    throw null;
                }
        }
        // Codes 6, 7, 8, 9 and 16, and every unknown code, end here with false, so the Handler's
        // own handleMessage also runs for them; codes 1 to 5 return true above.
        return false;
    }
}
