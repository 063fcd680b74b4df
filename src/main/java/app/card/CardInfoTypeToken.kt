/*
 * Gives Gson the CardInfoBean type through a TypeToken subclass.
 */
package app.card

import com.google.gson.reflect.TypeToken
import com.prirarix.whistle.common.entity.CardInfoBean

class CardInfoTypeToken : TypeToken<CardInfoBean>() {
}
