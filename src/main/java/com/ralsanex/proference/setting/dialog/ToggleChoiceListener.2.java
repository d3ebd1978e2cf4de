package com.ralsanex.proference.setting.dialog;
