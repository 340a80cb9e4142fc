package com.alvarix.model

/** The user's loyalty points, what they are worth, and how many a pound spent earns. */
data class RewardPoint(var points: Int = 0, var value: Double = 0.0, var points_per_pound: Double = 0.0)
