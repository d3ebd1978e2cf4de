package com.ralsanex.proference.ui;

/**
 * Marker interface for tags such as ResultCode.
 */
public interface Tag  {
    
}
