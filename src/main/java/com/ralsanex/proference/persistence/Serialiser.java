/*
 * Converts objects to ObjectNode trees and back, using a Context to rebuild them.
 */
package com.ralsanex.proference.persistence;

import android.content.Context;

public interface Serialiser<T> {
    ObjectNode serialise(final T obj);
    
    Object deserialise(final ObjectNode node, final Context context);
}
