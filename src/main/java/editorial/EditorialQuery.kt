package editorial

import app.media.GetHomeQuery
import app.media.OverviewData
import graphqlapi.OptionalInput
import z.w_2

/** The home overview query as EditorialManager builds it: GetHomeQuery for a slug and a client. */
class EditorialQuery(slug: OptionalInput, eventSource: OptionalInput) :
    w_2<OverviewData> by GetHomeQuery(slug.input, eventSource.input)
