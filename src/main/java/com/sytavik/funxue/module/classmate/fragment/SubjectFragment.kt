/*
 * Shows a three-column grid of subjects built from a list of names passed in the arguments, and
 * opens a list screen for the tapped subject. newInstance packs the type, classmate id and names
 * into a Bundle. onActivityCreated reads them back, turns the names into SubjectBean items through
 * initData and chooseImage, and installs a click handler that picks ReciteListActivity or
 * ProblemListActivity by TYPE. lazyLoad is empty, so all setup happens in onActivityCreated.
 */
package com.sytavik.funxue.module.classmate.fragment

import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import com.seldato.modulecommon.base.BaseLazyFragment
import com.sytavik.funxue.R
import com.sytavik.funxue.module.camera.entity.SubjectBean
import com.sytavik.funxue.module.classmate.adapter.ClassmateInfoSubjectAdapter
import com.sytavik.funxue.module.problem.activity.ProblemListActivity
import com.sytavik.funxue.module.recite.activity.ReciteListActivity
import kotlinx.android.synthetic.main.fragment_subject.*

class SubjectFragment : BaseLazyFragment<Any, Nothing>(){
    // Read once, on first access. It is null when the argument is missing, and then the let blocks
    // below skip, so tapping a subject opens nothing.
    private val classmateId by lazy { arguments?.getString(CLASSMATE_ID) }
    override fun bindLayout(): Int {
        return R.layout.fragment_subject
    }

    override fun createPresenter() =null

    override fun lazyLoad() {
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val data = initData(arguments?.getStringArrayList(DATA))
        val adapter = ClassmateInfoSubjectAdapter(R.layout.item_subject, data)
        // TYPE is read again on each click. Any value other than the two constants makes the tap
        // do nothing. The name is always set by initData for items built here, so the !! holds for
        // them.
        adapter.setOnItemClickListener { adapter, _, position ->
            val subjectBean = adapter.data as MutableList<SubjectBean>
            when(arguments?.getString(TYPE)){
                TYPE_RECITE->{
                    classmateId?.let { ReciteListActivity.newInstance(context!!,it, subjectBean[position].name!!) }
                }
                TYPE_QUESTION->{
                    classmateId?.let { ProblemListActivity.newInstance(context!!, it,subjectBean[position].name!!) }
                }
            }
        }
        rv_subjects.layoutManager = GridLayoutManager(context,3)
        rv_subjects.adapter = adapter
    }

    // Keeps the order of the incoming names. A null list gives an empty list, which leaves the
    // grid empty.
    private fun initData(nameList: List<String>?): MutableList<SubjectBean> {
        val list = mutableListOf<SubjectBean>()
        nameList?.forEach {
            val bean = SubjectBean()
            bean.name = it
            bean.img = chooseImage(it)
            list.add(bean)
        }
        return list
    }

    // Only the listed subject names get a mipmap icon. Any other name yields 0 in place of a
    // resource id.
    private fun chooseImage(name:String) =
        when(name){
            "化学" ->R.mipmap.ic_newbrushing_chemistry
            "历史" ->R.mipmap.ic_newbrushing_history
            "地理" ->R.mipmap.ic_newbrushing_geography
            "数学" ->R.mipmap.ic_newbrushing_math
            "政治" ->R.mipmap.ic_newbrushing_politics
            "物理" ->R.mipmap.ic_newbrushing_physical
            "生物" ->R.mipmap.ic_newbrushing_biological
            "科学" ->R.mipmap.ic_newbrushing_science
            "英语" ->R.mipmap.ic_newbrushing_english
            "语文" ->R.mipmap.ic_newbrushing_chinese
            else -> 0
        }

    companion object {
        const val TYPE_RECITE = "recite"
        const val TYPE_QUESTION = "question"
        const val TYPE = "type"
        private const val DATA="data"
        private const val CLASSMATE_ID="classmate_id"
        /**
         * The type and id are stored with putSerializable but read back in this class with
         * getString, which works because both values are Strings.
         */
        fun newInstance(type:String,classmateId:String,data:ArrayList<String>):SubjectFragment{
            val fragment = SubjectFragment()
            val bundle = Bundle()
            bundle.putSerializable(TYPE,type)
            bundle.putSerializable(CLASSMATE_ID,classmateId)
            bundle.putStringArrayList(DATA,data)
            fragment.arguments = bundle
            return fragment
        }
    }
}
