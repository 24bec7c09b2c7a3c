/*
 * Binds an activity to an MviViewModel: onCreate observes viewState with this activity as
 * lifecycle owner, and each emitted state is logged, then handed to the subclass's renderState.
 */
package com.community.mvi

import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import app.chat.request.LogTags
import app.chat.request.MviViewModel

abstract class BaseMviActivity<STATE, EVENT, ViewModel : MviViewModel<STATE, EVENT>> :
	AppCompatActivity() {

	/**
	 * Read inside onCreate, so a subclass must make it available before this base onCreate runs.
	 */
	abstract val viewModel: ViewModel

	private val stateObserver = Observer<STATE> { onViewState(it) }

	private fun onViewState(viewState: STATE) {
		Log.d(LogTags.tagOf(this), "observed viewState : $viewState")
		renderState(viewState)
	}

	abstract fun renderState(viewState: STATE)

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		/*keep it last in any child if it overrides the super function*/
		viewModel.viewState.observe(this, stateObserver)
	}
}
