/*
 * The reviewer's contact and device details, sent inside ReviewModel with each posted review.
 */
package lt.bratero.ratemeplease.api.models

class UserModel(
    val email: String,
    val name: String,
    val language: String,
    val country: String,
    val manufacturer: String,
    val model: String,
    val osVersion: String,
    val appVersion: String
)
