package com.alvarix.model

class RewardPoint
