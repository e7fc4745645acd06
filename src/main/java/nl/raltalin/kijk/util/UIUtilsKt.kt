package nl.raltalin.kijk.util
