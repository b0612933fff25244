// Stands in for RxJava 2's Schedulers under its obfuscated name; hands on to the real Schedulers.
package io.reactivex.f;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

public final class b {
    public static Scheduler b() { return Schedulers.io(); }
}
