/*
 * Converts Moneta Money values to and from JSON objects that hold a numberStripped amount and a
 * currency code. Writing emits the code as a plain string. Reading also accepts currency as a
 * nested object with a currencyCode field.
 */
package app.money;

import json.JsonObject;

import java.lang.reflect.Type;
import java.math.BigDecimal;

import javax.money.Monetary;

import deserializer.JsonDeserializer;

import parser.JsonParser;

import serializer.JsonSerializer;
import serializer.JsonWriter;
import serializer.ShopFragment;

import org.javamoney.moneta.Money;

public final class MoneyAdapter implements JsonSerializer, JsonDeserializer {

    /**
     * The adapter holds no state, so one shared instance can serve every field.
     */
    public static final MoneyAdapter INSTANCE = new MoneyAdapter();

    @Override
    public void serialize(ShopFragment serializer, Object object, Object fieldName,
                          Type fieldType, int features) {
        Money money = (Money) object;
        if (money == null) {
            serializer.writeNull();
            return;
        }
        JsonWriter out = serializer.out;
        // getNumberStripped drops trailing zeros from the amount before it is written; for
        // example, 10.50 becomes 10.5.
        out.writeFieldValue('{', "numberStripped", money.getNumberStripped());
        out.writeFieldValue(',', "currency", money.getCurrency().getCurrencyCode());
        out.write('}');
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T deserialize(JsonParser parser, Type type, Object fieldName) {
        JsonObject json = parser.parseObject();

        String currencyCode = null;
        Object currency = json.get("currency");
        if (currency instanceof JsonObject) {
            currencyCode = ((JsonObject) currency).getString("currencyCode");
        } else if (currency instanceof String) {
            currencyCode = (String) currency;
        }

        Object number = json.get("numberStripped");
        // The amount must have been parsed as a BigDecimal. Any other type, including a missing
        // field, throws UnsupportedOperationException.
        if (!(number instanceof BigDecimal)) {
            throw new UnsupportedOperationException();
        }

        return (T) Money.of((BigDecimal) number, Monetary.getCurrency(currencyCode));
    }

    @Override
    public int getSupportedFeatures() {
        return 0;
    }
}
