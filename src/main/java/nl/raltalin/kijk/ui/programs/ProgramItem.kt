/*
 * Makes ProgramItem another name for SeriesModel; both are one type.
 */
package nl.raltalin.kijk.ui.programs

typealias ProgramItem = nl.raltalin.kijk.model.SeriesModel
