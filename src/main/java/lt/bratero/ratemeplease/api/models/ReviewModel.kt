package lt.bratero.ratemeplease.api.models

/** Request body of RatingApi.postReview, sent as JSON under these names. */
class ReviewModel(val packageName: String, val feedback: String, val stars: Float, val user: UserModel)
