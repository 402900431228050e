/*
 * Polls a scale on a background Timer, parses each reply and keeps the gross weight, tare, price
 * and amount, mirroring them onto a ScaleDisplay and a listener. After initialize and start,
 * getScaleWeightTask fetches the scale from DevicesProvider and requests a weight. The reply
 * arrives in onScaleDataReceived, which handles it, clears isAccessingScale and schedules the next
 * poll 150 ms later, so polling is one self-renewing chain. Display work is posted to the UI
 * thread with a DisplayChanges snapshot. setProduct fixes a product, the display's accept and
 * cancel callbacks report or discard the weight, and isReadyForAcceptWeight requires a return to
 * zero between accepted weighings.
 */
package icg.android.scaleApp.scaleController;

import android.app.Activity;
import android.view.View;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.scaleConfiguration.ScaleResult;
import icg.android.database.models.scaleConfiguration.ScaleSequenceParser;
import icg.android.device.DevicesProvider;
import icg.android.scaleApp.scaleDisplay.OnScaleDisplayListener;
import icg.android.scaleApp.scaleDisplay.ScaleDisplay;
import icg.devices.connections.DeviceException;
import icg.devices.scale.OnScaleEventListener;
import icg.devices.scale.Scale;
import icg.tpv.entities.devices.ScaleDevice;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class ScaleController implements OnScaleEventListener, OnScaleDisplayListener {
	/**
	 * True from the moment a poll sends a request until its reply or exception arrives; while it
	 * is set, a due poll only reschedules itself, so requests never overlap.
	 */
	private final AtomicBoolean isAccessingScale = new AtomicBoolean(false);

	private Activity activity;
	private OnScaleControllerListener listener;
	private Scale scale;
	private ScaleDisplay scaleDisplay;
	private Timer timer;
	private ScaleSequenceParser scaleParser;

	private boolean isInitialized = false;
	private boolean isPaused = false;
	/**
	 * Set while a product awaits acceptance; it drives the OK and cancel buttons and is cleared by
	 * accept, cancel, clearProduct or the weight returning to zero.
	 */
	private boolean isProductFixed = false;
	/**
	 * Last stable, zero and tared states seen, compared with each valid reply to detect changes.
	 */
	private boolean isStable = false;
	private boolean isZero = false;
	private boolean isTared = false;
	
	/**
	 * Taken from the license; it shows the tare and remove buttons, hides OK and cancel, and keeps
	 * the display visible at zero weight.
	 */
	private boolean isHioScale = false;
	private boolean isTS20=false;
	/**
	 * Sent with onWeightSelected; 0 means no product is set.
	 */
	private int currentProductSizeId;

	/**
	 * Cleared once a weight is accepted and set again only when a valid reply reads zero, so the
	 * same load cannot be accepted twice.
	 */
	public boolean isReadyForAcceptWeight = true;

	//Esta variable controla el comportamiento del boton para aceptar pesada.
	//Si es true, la pesada se acepta automáticamente cuando el peso es
	//estable y hay un producto fijado.
	public boolean automaticAcceptWeightMode;

	/**
	 * Forces the next valid reply to recompute net weight and amount even if the reading is
	 * unchanged.
	 */
	private boolean tareChanged = false;

	/**
	 * While true, initialize and start do nothing.
	 */
	public boolean isWaitingForFeedback = false;

	private boolean isProductByWeight = true;
	public static final int REASON_MUST_GOTO_ZERO = 3000;
	public static final int REASON_NEGATIVE_WEIGHT = 3001;
	public static final int REASON_NOT_STABLE_WEIGHT = 3002;

	/**
	 * Gross reading from the scale; null until the first valid reply.
	 */
	private BigDecimal currentWeight = null;
	/**
	 * Net weight: gross minus a nonzero tare, otherwise the gross reading.
	 */
	private BigDecimal displayWeight = null;
	private BigDecimal currentPrice = BigDecimal.ZERO;
	private BigDecimal currentAmount = BigDecimal.ZERO;
	private BigDecimal currentTare = BigDecimal.ZERO;
	private BigDecimal currentUnits = BigDecimal.ZERO;

	/**
	 * Time of the first invalid reply in the current run of invalid replies; any valid reply
	 * resets it to 0.
	 */
	private long firstEmptyTimeStamp=0;

	public void setListener(OnScaleControllerListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Returns early if already initialized or waiting for feedback, and returns false when no
	 * default scale is configured. A model of "TS20" sets isTS20, which lets the tare button show
	 * whenever the cancel button is hidden.
	 */
	public boolean initialize(Activity activity, ScaleDisplay scaleDisplay, IConfiguration configuration) {
		if (isInitialized || isWaitingForFeedback)
			return isInitialized;

		isHioScale=configuration.isHioScaleLicense();

		// Hides the display from an earlier call before it may be replaced.
		if (this.scaleDisplay != null)
			this.scaleDisplay.setVisibility(View.INVISIBLE);

		if (configuration.getDefaultScale() != null) {
			ScaleDevice defaultScale = configuration.getDefaultScale();
			isTS20 = defaultScale.getModel().equals("TS20");

			this.activity = activity;
			this.scaleDisplay = scaleDisplay;
			this.scaleDisplay.setVisibility(View.INVISIBLE);
			this.scaleDisplay.setListener(this);
			this.scaleDisplay.setProperties(defaultScale);
			this.scaleDisplay.setTareButtonVisible(isHioScale);

			// The controller holds no scale here; the poll task gets it from DevicesProvider on
			// each run.
			DevicesProvider.instantiateScale(defaultScale);

			if (scaleParser == null)
				scaleParser = new ScaleSequenceParser();

			scaleParser.setDevice(configuration.getDefaultScale());
			isInitialized = true;
		} else
			isInitialized = false;
		
		return isInitialized;
	}

	public boolean isInitialized() {
		return  isInitialized;
	}
	
	/**
	 * Clearing isAccessingScale lets a later start schedule a fresh poll; a reply arriving after
	 * this finds scale null and is dropped.
	 */
	public void destroy() {
		stop();
		listener = null;
		activity = null;
		scaleDisplay = null;
		scale = null;
		isInitialized = false;
		
		isPaused = true;
		
		isAccessingScale.set(false);
	}
	
	public void start() {
		// Cleared even when returning early below, so replies are handled again.
		isPaused = false;
		
		if (!isInitialized || isWaitingForFeedback)
			return;
		
		if (timer != null)
			timer.cancel();	
		
		timer = new Timer();  
		// The first poll comes after 200 ms and later ones come 150 ms apart. A reply still
		// pending schedules the next poll itself, so a single polling chain remains.
		if (!isAccessingScale.get())
			timer.schedule(new getScaleWeightTask(), 200);
	}
	
	public void stop() {
		isPaused = true;
		
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
	
	public boolean isStopped() {
		// True after stop or destroy, and before the first start.
		return (timer == null);
	}
	
	public void pause() {
		// Polling continues while paused, but replies are not applied.
		isPaused = true;
	}
	
	public void resume() {
		isPaused = false;
	}
	
	public boolean isWeighing() {
		// True for any nonzero gross reading, including a negative one.
		return currentWeight != null && currentWeight.compareTo(BigDecimal.ZERO) != 0;
	}
	
	/**
	 * Acts only while the display is online and interpretable; otherwise it shows the display and
	 * asks for manual input for weighted products. With a positive weight, amount = price ×
	 * (weight − tare), e.g. 2.50 × (1.200 − 0.200) = 2.500; a stable weight is accepted at once,
	 * an unstable one fixes the product and reports REASON_NOT_STABLE_WEIGHT, or
	 * REASON_MUST_GOTO_ZERO if not rearmed.
	 */
	public void setProduct(int productSizeId, String productName, BigDecimal price,
						   boolean isProductByWeight, BigDecimal totalTare) {
		if (scaleDisplay == null)
			return;
			
		if (!scaleDisplay.isOffLine() && !scaleDisplay.isNotInterpretable()) {
			BigDecimal currentTare;

			currentProductSizeId = productSizeId;
			currentPrice = price;

			this.isProductByWeight = isProductByWeight;

			// A unit-priced product counts as one unit when no units were set.
			if (!isProductByWeight && currentUnits.compareTo(BigDecimal.ZERO) == 0)
				currentUnits = BigDecimal.ONE;

			if (totalTare == null ) {
				currentTare = BigDecimal.ZERO;
			} else {
				currentTare = totalTare;
			}

			// Makes the next valid reply apply the new tare.
			tareChanged = true;
			this.currentTare = currentTare;

			scaleDisplay.setProductNameText(productName);
			scaleDisplay.setPrice(price);
			scaleDisplay.setTare(currentTare);
			scaleDisplay.setIsProductByWeight(isProductByWeight);

			BigDecimal displayedAmount = null;

			if (isProductByWeight && currentWeight != null && currentWeight.compareTo(BigDecimal.ZERO) > 0) {
				displayedAmount = currentPrice.multiply(currentWeight.subtract(currentTare));
				scaleDisplay.setAmount(displayedAmount);

				if (isStable) {
					onAcceptWeight();
				} else {
					if (isReadyForAcceptWeight) {
						isProductFixed = true; //Esto hace que aparezca el botón aceptar
						listener.onWeightNotValid(REASON_NOT_STABLE_WEIGHT);
					}
					else
						listener.onWeightNotValid(REASON_MUST_GOTO_ZERO);
				}
			} else if (!isProductByWeight) {
				//Ajustar el amount del plato
				displayedAmount = currentPrice.multiply(currentUnits);
				scaleDisplay.setAmount(displayedAmount);
				isProductFixed = true;//Esto hace que aparezca el botón aceptar
			} else {
				//Esto hace que aparezca el botón aceptar
				isProductFixed = true;
			}

			if (isHioScale)
				scaleDisplay.setRemoveProductButtonVisible(true);

			if (listener != null)
				listener.onDisplayChanged(true, productName, null,
						currentPrice, displayedAmount, currentTare, null, null, null, null, null);

		} else {
			//Set manual weight if not connected
			scaleDisplay.show();
			// Uses the passed flag, since the field is not updated on this path.
			if (listener != null && isProductByWeight)
				listener.onManualWeightInputRequired();
		}
	}
	
	/**
	 * Amount is units × price rounded to two places HALF_UP, e.g. 3 × 1.335 = 4.005 → 4.01; the
	 * display switches to units mode only for positive units with no product id.
	 */
	public void setUnits(BigDecimal units) {
		if (scaleDisplay != null) {
			currentUnits = units;
			currentAmount = units.multiply(currentPrice).setScale(2, RoundingMode.HALF_UP);
				
			if (units.compareTo(BigDecimal.ZERO) > 0 && currentProductSizeId == 0)
				scaleDisplay.setIsProductByWeight(false);
			
			scaleDisplay.setUnits(currentUnits);
			scaleDisplay.setAmount(currentAmount);
			
			//Show the button "remove product"
			if (isHioScale)
				scaleDisplay.setRemoveProductButtonVisible(true);
		}
	}
	
	public void setPrice(BigDecimal price) {		
		currentPrice = price;
		// Same formula as setUnits, using the units already held.
		currentAmount = currentUnits.multiply(currentPrice).setScale(2, RoundingMode.HALF_UP);
		
		scaleDisplay.setPrice(currentPrice);
		scaleDisplay.setAmount(currentAmount);
		
		//Show the button "remove product"
		if (isHioScale)
			scaleDisplay.setRemoveProductButtonVisible(true);
	}

	public boolean isWeightStable() {
		return isStable;
	}
	
	public BigDecimal getCurrentStableWeight() {
		// Net weight when stable, otherwise zero.
		if (isStable)
			return this.displayWeight;
		else
			return BigDecimal.ZERO;
	}
	
	/**
	 * Schedules the next poll 150 ms later on the current timer; after stop or destroy the timer
	 * is null and the chain ends.
	 */
	private void launchTimerScaleWeight() {
		if (!isInitialized)
			return;
		
		if (timer != null)
			timer.schedule(new getScaleWeightTask(), 150);
	}
	
	/**
	 * Resets the product but keeps the weight and tare readings.
	 */
	public void clearProduct() {
		isProductFixed = false;
		currentProductSizeId = 0;
		isProductByWeight = true;
		currentPrice = BigDecimal.ZERO;
		currentAmount = BigDecimal.ZERO;
				
		if (scaleDisplay != null) {
			scaleDisplay.setRemoveProductButtonVisible(false);
			scaleDisplay.clearValues();
		}
		
		if (listener != null)
			listener.onProductRemovedFromScaleDisplay();
	}

	@Override
	public void onScaleDataReceived(byte[] data) {
		// Ignores data until a poll has fetched a scale.
		if (scale == null)
			return;

		if (!isPaused)
			handleScaleDataReceived(data, scaleParser.parse(scale.getModel(), data) );

		// A paused reply still ends the access and reschedules, so polling keeps running.
		isAccessingScale.set(false);
		launchTimerScaleWeight();
	}

	/**
	 * Invalid replies are counted only for weighted products and non-exceptional sequences. Empty
	 * replies, or an echo of the request, for more than 2000 ms since the first bad reply mark the
	 * scale offline; other unreadable data for more than 15000 ms marks it not interpretable.
	 * Before those limits the DisplayChanges fields stay null and the display is left untouched.
	 */
	private void handleScaleDataReceived(byte[] data, ScaleResult result) {
		DisplayChanges displayChanges = new DisplayChanges();

		if (!result.isValidSequence || result.weight == null) {
			if (!result.isExceptionalSequence) {
				if (isProductByWeight) {
					boolean isNullData = data==null || data.length==0;
					// A reply identical to the request sequence is treated like no reply.
					boolean isIdenticalSent = isSameStream(data,scale.getRequestSequence());

					long timeStamp=System.currentTimeMillis();
					if (firstEmptyTimeStamp==0) {
						firstEmptyTimeStamp = timeStamp;
					}

					if (isNullData || isIdenticalSent) {
						if (timeStamp-firstEmptyTimeStamp>2000) {
							displayChanges.mustShowChanges = true;
							displayChanges.isOffLine = true;
							displayChanges.isNotInterpretable = false;
						}
					}
					else {
						if (timeStamp-firstEmptyTimeStamp>15000) {
							displayChanges.mustShowChanges = true;
							displayChanges.isOffLine = false;
							displayChanges.isNotInterpretable = true;
						}
					}

					if (!isPaused) {
						activity.runOnUiThread(() -> {
							try {
								if (displayChanges.isNotInterpretable != null)
									scaleDisplay.setIsNotInterpretable(displayChanges.isNotInterpretable);

								if (displayChanges.isOffLine != null)
									scaleDisplay.setIsOffLine(displayChanges.isOffLine);

								//Llamar al listener para pasar información de la etiqueta
								if (displayChanges.mustShowChanges) {
									if (listener != null)
										listener.onDisplayChanged(null, null, null, null, null, null, null, displayChanges.isOffLine, displayChanges.isNotInterpretable, null, null);
								}
							} catch (Exception e) {
								//Se puede ignorar este caso
								System.out.println("HIOPOS > Exception updating scale display (2)" + e.getMessage());
							}
						});
					}
				}
			}

		} else {//Mensajes validos que regulas el peso
			// Any valid reply ends the invalid-reply timing and clears offline and
			// not-interpretable.
			firstEmptyTimeStamp=0;
			displayChanges.isNotInterpretable = false;
			displayChanges.isOffLine = false;

			// compareTo makes 0.000 count as zero whatever its scale.
			boolean isNewZero = result.isZero || result.weight.compareTo(BigDecimal.ZERO) == 0;
			boolean stableChanged = isStable != result.isEstableWeight;
			boolean zeroChanged = isZero != isNewZero;
			boolean isTaredChanged = isTared != result.isTared;

			isStable = result.isEstableWeight;
			isZero = isNewZero;
			isTared = result.isTared;

			displayChanges.isStable = isStable;
			// compareTo ignores scale, so 1.20 and 1.200 are the same reading.
			boolean valueChanged = currentWeight == null || result.weight.compareTo(currentWeight) != 0;
			//Cambia el peso, la estabilidad o la tara
			if (valueChanged || stableChanged || tareChanged || zeroChanged || isTaredChanged) {
				currentWeight = result.weight;

				//Recalcular el amount!!
				if (currentTare != null && currentTare.compareTo(BigDecimal.ZERO) != 0)
					displayWeight = result.weight.subtract(currentTare);
				else
					displayWeight = currentWeight;

				this.tareChanged = false;
				if (isProductByWeight)
					currentAmount = currentPrice.multiply(displayWeight);

				displayChanges.displayWeight = displayWeight;
				displayChanges.currentAmount = currentAmount;
				displayChanges.isTared = isTared;
				displayChanges.isZero = isZero;

				// A new zero reading unfixes the product and tells the listener.
				if (valueChanged && currentWeight.compareTo(BigDecimal.ZERO) == 0) {
					isProductFixed = false;
					System.out.println("HIOPOS > El peso está a cero -> Quitar productFixed y notificar ");
					if (listener != null)
						listener.onWeightSetToZero();
				}

				displayChanges.mustShowChanges = true;
			}

			// Rearms acceptance whenever the scale reads zero.
			if (currentWeight.compareTo(BigDecimal.ZERO) == 0)
				isReadyForAcceptWeight = true;

			//Configure buttons visibility:
			displayChanges.isOkButtonVisible = isProductFixed && currentWeight.compareTo(BigDecimal.ZERO) > 0 && isStable;
			displayChanges.isCancelButtonVisible = isProductFixed && currentWeight.compareTo(BigDecimal.ZERO) == 0;
			//Configure display visibility:
			displayChanges.isDisplayVisible = !(currentWeight.compareTo(BigDecimal.ZERO) == 0 && !isProductFixed && !isHioScale);
			
			// The UI is updated only for weighted products while not paused; the state above is
			// updated regardless.
			if (!isPaused && isProductByWeight) {	
				//Actualizar los valores de la caja de pesada
				activity.runOnUiThread(()-> {
					try {
						if (displayChanges.isOffLine != null)
							scaleDisplay.setIsOffLine(displayChanges.isOffLine);

						if (displayChanges.isNotInterpretable != null)
							scaleDisplay.setIsNotInterpretable(displayChanges.isNotInterpretable);

						if (displayChanges.isStable != null)
							scaleDisplay.setStable(displayChanges.isStable);

						if (displayChanges.displayWeight != null)
							scaleDisplay.setWeight(displayChanges.displayWeight);

						if (displayChanges.currentAmount != null)
							scaleDisplay.setAmount(displayChanges.currentAmount);

						if (displayChanges.isTared != null)
							scaleDisplay.setTared(displayChanges.isTared);

						if (displayChanges.isZero != null)
							scaleDisplay.setZero(displayChanges.isZero);

						//Llamar al listener para pasar información de la etiqueta
						if (displayChanges.mustShowChanges) {
							if (listener != null) {
								listener.onDisplayChanged(true, null, displayWeight, null, currentAmount, null, isStable, false, false, isZero, isTared);
							}
						}

						scaleDisplay.setOkButtonVisible((!isHioScale) && displayChanges.isOkButtonVisible);
						scaleDisplay.setCancelButtonVisible((!isHioScale) && displayChanges.isCancelButtonVisible);
						scaleDisplay.setTareButtonVisible(isHioScale || (isTS20 && !displayChanges.isCancelButtonVisible));
						scaleDisplay.setVisibility(displayChanges.isDisplayVisible ? View.VISIBLE : View.INVISIBLE);

						// When the display hides with no product, the product is reset, and on
						// non-Hio scales its price, units and tare too.
						if (!displayChanges.isDisplayVisible && !isProductFixed) {
							currentProductSizeId = 0;

							if (!isHioScale) {
								currentPrice = BigDecimal.ZERO;
								currentUnits = BigDecimal.ZERO;
								currentTare = BigDecimal.ZERO;

								scaleDisplay.clearValues();
							}

							displayWeight = currentWeight;

							if (listener != null)
								listener.onDisplayChanged(displayChanges.isDisplayVisible, "",
									displayWeight, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, isStable, false, false, true, false);
						}
					}
					catch (Exception ex)
					{
						//Se puede ignorar este caso
						System.out.println("HIOPOS > Exception updating scale display (1)" + ex.getMessage());
					}
				});
			}

			// In automatic mode, a fixed product with a positive, stable weight is accepted
			// without pressing OK.
			if (displayChanges.isOkButtonVisible && automaticAcceptWeightMode)
				onAcceptWeight();
		}
	}

	/**
	 * Byte-by-byte equality; false when either array is null or the request is empty.
	 */
	private boolean isSameStream(byte[] received, byte[] toCompared) {
		if (received==null || toCompared==null)
			return false;

		if (toCompared.length==0)
			return false;

		if (received.length!=toCompared.length)
			return false;

		for (int i = 0; i < received.length; i++)
			if (received[i]!=toCompared[i])
				return false;


		return true;
	}

	/**
	 * Cancels first, then hides the display except on Hio scales.
	 */
	public void hideDisplay() {
		onCancelWeight();
		activity.runOnUiThread(()-> {
			if (!isHioScale)
				scaleDisplay.hide(); 
		});
	}

	@Override
	public void onCancelWeight() {
		isProductFixed = false;
		currentProductSizeId = 0;
		currentPrice = BigDecimal.ZERO;
		currentAmount = BigDecimal.ZERO;
		currentTare = BigDecimal.ZERO;

		activity.runOnUiThread(()-> {
			scaleDisplay.clearValues();
			if (listener != null) {
				listener.onDisplayChanged(false, "",
						null, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, null, null, null, null, null);
				listener.onScaleDisplayClosed();
			}
		});
	}

	@Override
	public void onAcceptWeight() {
    	activity.runOnUiThread(()-> {
    		if (listener == null)
    			return;

			if (isReadyForAcceptWeight) {
				isProductFixed = false;
				BigDecimal productWeight = currentWeight;
				if (currentTare != null)
					productWeight = currentWeight.subtract(currentTare);

				if (productWeight.compareTo(BigDecimal.ZERO) > 0) {
					listener.onWeightSelected(currentProductSizeId, productWeight);
					isReadyForAcceptWeight = false;
				} else
					listener.onWeightNotValid(REASON_NEGATIVE_WEIGHT);

			} else
				listener.onWeightNotValid(REASON_MUST_GOTO_ZERO);
    	});
    }
	
	@Override
	public void onMustRemoveProductOnDisplay() {
		clearProduct();
}

	@Override
	public void onScaleZeroClick() {
		scale.zero();
	}

	@Override
	public void onScaleTareClick() {
		scale.tare();
	}

	@Override
	public void onException(Exception e) {
		if (isAccessingScale.getAndSet(false))
			launchTimerScaleWeight();
	}

	private class getScaleWeightTask extends TimerTask {
		/**
		 * If a request is still pending, it only reschedules. Otherwise it fetches the scale,
		 * registers this controller and requests a weight; the reply arrives through
		 * onScaleDataReceived, which schedules the next poll. On failure, a resettable scale with
		 * a connection failure is dropped from DevicesProvider, and the listener is removed before
		 * rescheduling.
		 */
		public void run() {
			if (isAccessingScale.get()) {
				launchTimerScaleWeight();
				return;
			}

			try {
				isAccessingScale.set(true);
				scale = DevicesProvider.getScale(activity);

				if (scale != null) {
					scale.addOnScaleEventListener(ScaleController.this);
					//Aquí debe saltar directamente la solicitud de información.
					scale.getWeight();
				} else {
					// With no scale there is no reply to continue the chain, so it reschedules
					// here.
					isAccessingScale.set(false);
					launchTimerScaleWeight();
				}

			} catch (Exception ex) {
				isAccessingScale.set(false);
				if (scale != null) {
					if( (ex instanceof DeviceException) && scale.canResetIfFails() )
						if( ((DeviceException) ex).getErrorCode() == DeviceException.ErrorCode.CONNECTION_FAILED )
							DevicesProvider.clearScale();

					scale.removeOnScaleEventListener(ScaleController.this);
				}

				launchTimerScaleWeight();
			}
		}
	};

	// Se incluyen todos los cambios que desencaderan las instrucciones en la UI del thread
	private static class DisplayChanges {
		/**
		 * A null field leaves that display property unchanged, since the UI code checks each one
		 * before applying it.
		 */
		Boolean isStable = null;
		Boolean isOffLine = null;
		Boolean isNotInterpretable = null  ;
		BigDecimal displayWeight = null ;
		BigDecimal currentAmount = null;
		Boolean isTared = null;
		Boolean isZero = null;

		Boolean isOkButtonVisible = null;
		Boolean isCancelButtonVisible = null;
		Boolean isDisplayVisible = null;

		/**
		 * Set when the listener should receive onDisplayChanged for this reply.
		 */
		boolean mustShowChanges = false;
	}
}
