/*
 * Creates a PayWrapper by reflection from a fully qualified class name, returning null when
 * loading, instantiation or the cast fails.
 */
package cn.ellator.film.zygj.pay;

public class PayWraperFactory {

	public static PayWrapper getPayWraperInstance(String className) {
		PayWrapper payWapper = null;
		try {
			payWapper = (PayWrapper) Class.forName(className).newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return payWapper;
	}
}
