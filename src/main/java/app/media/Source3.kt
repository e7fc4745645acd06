package app.media

import s4.r_2
import s4.s_2
import z.B_2
import z.z_2

data class Source3(val typename:String, val file:String?){

    override fun toString() = "Source(__typename=$typename, file=$file)"

    companion object{

    /**
     * Built with B_2 directly rather than through c. Both entries are STRING, and only file is
     * marked nullable.
     */
    val FIELDS :Array<B_2> = arrayOf(
        B_2(z_2.STRING ,"__typename","__typename", s_2.a,false, r_2.a),
        B_2(z_2.STRING, "file","file", s_2.a,true, r_2.a))

}}
