package com.alvarix.viewmodel

import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class HelpOrderDetailViewmodel @Inject constructor() : ViewModel()
