/*
 * Implementations build a View using the LayoutInflater they are given.
 */
package com.ralsanex.proference.ui;

import android.view.LayoutInflater;
import android.view.View;

public interface ViewFactory
{
   View createView( final LayoutInflater inflater );
}
