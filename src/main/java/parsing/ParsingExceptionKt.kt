package parsing

import com.yandex.div.json.ParsingException
import com.yandex.div.json.expressions.ExpressionResolver

// Parsing errors are ignored.
fun checkException(resolver: ExpressionResolver?, e: ParsingException) {
}
