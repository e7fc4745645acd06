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
typealias Program = app.media.Program
typealias ResponseMapper = app.media.ResponseMapper
typealias Source1 = app.media.Source1
