/*
 * Runnable that calls the one-argument a.a with info.a when info.b is null or empty, otherwise the
 * three-argument form with an empty third string.
 */
package com.brinedor.googlepush;

class PushTask implements Runnable {
    final d info;

    public void run() {
        if(info.b == null || info.b.length() <= 0) {
            a.a(info.a);
        } else {
            a.a(info.a, info.b, "");
        }

    }

    PushTask(d info) {
        this.info = info;
    }
}
