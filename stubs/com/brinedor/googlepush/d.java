package com.brinedor.googlepush;

/** Stand-in for the push library's event record: the event key (a) and its extra value (b). */
class d {
    final String a;
    final String b;

    d(String a, String b) {
        this.a = a;
        this.b = b;
    }
}
