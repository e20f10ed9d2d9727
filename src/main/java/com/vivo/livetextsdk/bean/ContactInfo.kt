/*
 * Groups extracted contact fields; each is a list of strings that starts out empty.
 */
package com.vivo.livetextsdk.bean

data class ContactInfo(
    var person_name: List<String> = mutableListOf(),
    var cell_phone: List<String> = mutableListOf(),
    var phone_num: List<String> = mutableListOf(),
    var e_mail: List<String> = mutableListOf(),
    var address: List<String> = mutableListOf(),
)
