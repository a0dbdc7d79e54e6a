/*
 * Shows the signed-in user's stored real name and ID card number as read-only text, read once from
 * AppUserManager when the view is created.
 */
package cn.evbetec.app.ui.activity.user

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import cn.evbetec.app.R
import cn.evbetec.app.biz.AppUserManager

class UserRealNameAuthenticatedFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_user_realname_authenticated, container, false)
        val tvRealName = view.findViewById<TextView>(R.id.tv_real_name)
        val tvIdCard = view.findViewById<TextView>(R.id.tv_id_card)

        // A null user leaves both fields with null text, and later changes to the user appear only
        // when the view is created again.
        val user = AppUserManager.user
        tvRealName.text = user?.realName
        tvIdCard.text = user?.idCard

        return view
    }

}
