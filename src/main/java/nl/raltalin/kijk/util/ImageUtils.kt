package nl.raltalin.kijk.util

/** The image helper the DI graph hands the format clips adapter (it reads none of its members yet). */
class ImageUtils
