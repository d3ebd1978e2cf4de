/*
 * The two loading phases a LoadingStatus can hold, one for bonded and one for nearby.
 */
package com.ralsanex.proference.condition.dialog;

///////////////////////////////////////////////////////////
//helpers
///////////////////////////////////////////////////////////
enum LoadingState {
	LOADING_BONDED,
	LOADING_NEARBY
}
