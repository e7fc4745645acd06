package nl.raltalin.kijk.util

/** The rating helper the DI graph injects into the rating views (they read none of its members yet). */
class RatingsUtils
