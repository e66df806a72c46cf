/*
 * Interface for objects that report an integer count.
 */
package com.mivorio.dev676892.app939210;

public interface Countable {
    int count();
}
