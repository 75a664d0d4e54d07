/*
 * Counter-based Sampler that decides when to sample from count, interval and a done flag. After
 * finish, shouldSample always returns false. start, pause, resume and stop do nothing. toggle
 * alternates between true and false, starting with true.
 */
package app.sampling;

public final class FrameSampler implements Sampler {

    public int count;
    public int interval;
    public int tick;
    public boolean done;

    public FrameSampler(int interval) {
        this.count = 0;
        this.tick = 0;
        this.interval = interval;
        this.done = false;
    }

    @Override
    public final boolean toggle() {
        boolean value = tick % 2 == 0;
        tick++;
        return value;
    }

    @Override
    public final boolean shouldSample(boolean asyncScan) {
        if (done) {
            return false;
        }

        // At count 0, an async scan grows interval by one and jumps count to the new midpoint. For
        // example, interval 4 becomes 5 and count becomes 3.
        if (count == 0) {
            if (asyncScan) {
                interval++;
                count = computeMidpoint();
                return true;
            }
            return false;
        }

        if (count == computeMidpoint()) {
            return true;
        }
        return false;
    }

    /**
     * Odd intervals give ceil(interval/2), and even ones give ceil((interval+1)/2). So 4 and 5
     * both give 3, while 6 gives 4.
     */
    public final int computeMidpoint() {
        double num = (interval % 2 == 1)
                ? Math.ceil(interval / 2.0f)
                : Math.ceil(((interval / 2) * 2 + 1) / 2.0f);
        return (int) num;
    }

    @Override
    public final void start() {}

    @Override
    public final void pause() {}

    @Override
    public final void resume() {}

    @Override
    public final void stop() {}

    @Override
    public final void finish() {
        done = true;
    }

    @Override
    public final void reset() {
        // When count is less than two steps below the next multiple of interval, or sits exactly
        // on one, count moves to interval - 2. For example, with interval 5 and count 4, 5 - 4 = 1
        // < 2, so count becomes 3.
        if ((interval != 0 && interval - count % interval < 2) || count % interval == 0) {
            count = interval - 2;
        }
    }

    @Override
    public final boolean sampleEvery(boolean asyncScan) {
        // On an async scan, a count at a multiple of interval grows interval, resets count to 1
        // and returns true. Otherwise count advances. Without async, count climbs until it reaches
        // a multiple and then stays there, so interval 3 and count 2 becomes 3 and holds.
        if (asyncScan) {
            if (count % interval == 0) {
                interval++;
                count = 1;
                return true;
            }
            count++;
        } else {
            if (count % interval != 0) {
                count++;
            }
        }
        return false;
    }
}
