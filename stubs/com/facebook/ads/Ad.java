package com.facebook.ads;

/** Stand-in for the Facebook Audience Network ad type that its listeners receive. */
public interface Ad {
    void destroy();
}
