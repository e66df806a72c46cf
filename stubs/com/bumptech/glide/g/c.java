// Stand-in for Glide's string signature under its shipped name: a cache key made from a string.
package com.bumptech.glide.g;

import com.bumptech.glide.signature.StringSignature;

public class c extends StringSignature {

    public c(String signature) {
        super(signature);
    }
}
