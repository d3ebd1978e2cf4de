package com.ralsanex.proference.ui.whatsup;

/**
 * Indicates the status of the setting
 */
enum SettingStatus
{
   /**
    * APPLIED is the first entry for a type, OVERRIDDEN the later ones, TRANSITIONING a type with
    * no entries.
    */
   APPLIED, OVERRIDDEN, TRANSITIONING
}
