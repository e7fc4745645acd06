/*
 * Gives the player's VideoData type the model name Video.
 */
package nl.raltalin.kijk.model

typealias Video = nl.raltalin.kijk.player.VideoData
