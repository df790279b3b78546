package com.app.micaihu.view.army.activity

import com.app.micaihu.army.dialog.ArmyMemberMenuDialog

/**
 * Dialog factory object used by [ArmyDetailActivity].
 */
internal object MemberMenuDialogFactory : () -> ArmyMemberMenuDialog {

    /**
     * Returns a new menu dialog on every call; nothing is cached.
     */
    override fun invoke(): ArmyMemberMenuDialog = ArmyMemberMenuDialog()
}
