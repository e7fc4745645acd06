// Joins the media.* names the GraphQL fragment parser uses to the Apollo models in app.media (the other
// files of media/ are a partial second copy that stays out of the build).
package media

typealias EditorialTab = app.media.EditorialTab
typealias HeroImage = app.media.HeroImage
typealias ImageMedium = app.media.ImageMedium
typealias ImageMedium1 = app.media.ImageMedium1
typealias Item = app.media.Item
typealias LogoImage = app.media.LogoImage
typealias Medium1 = app.media.Medium1
typealias Overview = app.media.Overview
typealias Series3 = app.media.Series3
typealias ResponseMapper<T> = app.media.ResponseMapper<T>
typealias Source1 = app.media.Source1
