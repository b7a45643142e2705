// Stand-in for the utility library com.garravan.commons (not served): called members only.
package com.garravan.commons;

@FunctionalInterface
public interface Callback<T> {

    void apply(T value);

}
