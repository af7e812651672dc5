package com.solvotro.common.model.domain.login

/** What a page asks to share: a link with its title, description and image. */
class SharePublicAccountModel {
    var title: String? = null
    var content: String? = null
    var imgurl: String? = null
    var url: String? = null
}
