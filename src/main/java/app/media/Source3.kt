package app.media

import s4.r_2
import s4.s_2
import z.ResponseField
import z.FieldType

data class Source3(val typename:String, val file:String?){

    override fun toString() = "Source(__typename=$typename, file=$file)"

    companion object{

    /**
     * Built with ResponseField directly rather than through c. Both entries are STRING, and only file is
     * marked nullable.
     */
    val FIELDS :Array<ResponseField> = arrayOf(
        ResponseField(FieldType.STRING ,"__typename","__typename", s_2.a,false, r_2.a),
        ResponseField(FieldType.STRING, "file","file", s_2.a,true, r_2.a))

}}
