/*
 * A small holder whose kind field decides what first and second contain and which of its interface
 * methods apply. The kind 2 constructor stores a provider and a callback. The int constructor
 * seeds a Preset with a default canvas and a Crop unless kind is 6. post expects a Handler in
 * first. e_4 acts only for kind 5. zza_3 expects first to answer zza_3 and second to be a byte
 * array.
 */
package app.util2;

import android.os.Handler;

import app.editor.model.CanvasSize;
import app.editor.model.Crop;
import app.editor.model.Preset;

import app.core.ce_2;
import app.core.de_2;
import app.core.eq0;
import app.core.lm1;
import app.core.om1;
import app.core.ra0;
import app.core.ri;
import app.core.sa0;
import app.core.si;
import app.core.ti;
import app.core.ve_2;
import app.core.vh2;
import app.core.yu0;
import app.core.zl1;

import f9.c1_2;

public final class TaskHolder implements i9.b_2, si, eq0, yu0 {

    public final int kind;

    public Object first;
    public Object second;

    public TaskHolder(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    public TaskHolder(c1_2 provider, de_2 callback) {
        this.kind = 2;
        // Calling getClass() on a null provider throws NullPointerException, so a null provider
        // fails here rather than later.
        provider.getClass();
        this.first = provider;
        this.second = callback;
    }

    public TaskHolder(int kind) {
        this.kind = kind;
        // Kind 6 leaves first and second null.
        if (kind != 6) {
            this.first = new Preset();
            second = new Crop();
            // Default 9:16 canvas of 720 x 1280.
            CanvasSize canvasSize = new CanvasSize();
            // 0.5625 is 720 / 1280.
            canvasSize.ratio = 0.5625F;
            canvasSize.width = 720.0F;
            canvasSize.height = 1280.0F;
            Preset preset = (Preset) this.first;
            preset.type = 0;
            preset.canvasSize = canvasSize;
        }
    }

    public final void post(ve_2 task) {
        // first must hold a Handler, or this cast throws ClassCastException. The task is posted
        // wrapped together with this holder.
        Handler handler = (Handler) this.first;
        handler.post(new ce_2(0, this, task));
    }

    @Override
    public final void e_4(Object obj) {
        int kind = this.kind;
        // Only kind 5 has an effect: first is the event and second the throwable handed to the
        // listener. Every other kind just casts obj to vh2, which throws for any other type.
        switch (kind) {
            case 5: {
                zl1 event = (zl1) this.first;
                Throwable th = (Throwable) this.second;

                om1 listener = (om1) obj;

                Object obj2 = event.j;
                String str = event.k;
                listener.g((lm1) obj2, str, th);
                return;
            }
            case 8: {
                vh2 target = (vh2) obj;
                return;
            }
            default: {
                vh2 target = (vh2) obj;
                return;
            }
        }
    }

    @Override
    public final ti zza_3() {
        si provider = (si) this.first;
        // second must be a non-null byte array, because its length is passed on.
        byte[] data = (byte[]) this.second;
        int unusedFlag = ra0.F;
        ti inner = provider.zza_3();
        ri reader = new ri(data);
        return new sa0(reader, data.length, inner);
    }

    public TaskHolder() {
        // Leaves first and second null.
        kind = 7;
    }
}
