package com.alvarix.model

class UploadCartItems
