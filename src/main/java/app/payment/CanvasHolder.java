package app.payment;

public final class CanvasHolder
{
	public static PaymentCanvas canvas;
}
