package com.ralsanex.proference.persistence;

import android.content.Context;

public interface Serialiser {
    ObjectNode serialise(final Object obj);
    
    Object deserialise(final ObjectNode node, final Context context);
}
