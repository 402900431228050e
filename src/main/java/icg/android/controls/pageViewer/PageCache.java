package icg.android.controls.pageViewer;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Splits items into visual pages of itemsPerPage. Data arrives in memory pages of multiplier
 * visual pages each, and visual page requests are answered in the order they were made.
 */
public class PageCache {

	private SparseArray<List<Object>> cache;//array de páginas con clave el numero de página visual
	private List<Integer> loadedMemoryPages;//lista de carga de páginas
	private LinkedList<Integer> requestedPages;//lista de peticiones de página pendientes
	private int memoryPageCount;//número total de páginas en memoria
	private int visualPageCount;//número total de páginas visuales
	private int itemsPerPage;//número de items por cada página visual
	
	/**
	 * Memory page m covers visual pages m * multiplier to m * multiplier + multiplier - 1, so
	 * visual page 7 with multiplier 3 lives in memory page 2.
	 */
	private int multiplier;// es el múltiplo por la cual debe multiplicarse para obtener un número de página en memoria a partir de un número de página visual
	
	private OnCacheEventListener listener;//listener de eventos
	
	private boolean isInitialized;//flag de cache inicializada

	public PageCache(){
		this.memoryPageCount = 0;
		this.visualPageCount = 0;		
		this.multiplier = 3;
		this.isInitialized = false;		
		cache = new SparseArray<List<Object>>();
		loadedMemoryPages = new ArrayList<Integer>();
		requestedPages = new LinkedList<Integer>();
	}
	
	public int getVisualPageCount()
	{
		return this.visualPageCount;
	}
	
	public int getMemoryPageCount()
	{
		return this.memoryPageCount;
	}
	
	/**
	 * Setter del listener del evento de caché de datos
	 * @param listener
	 */
	public void setOnCacheEventListener(OnCacheEventListener listener)
	{
		this.listener = listener;
	}
	
	public boolean isInitialized(){
		return this.isInitialized;
	}
	
	/**
	 * Limpiar toda la caché, forzar una nueva carga en todas las páginas
	 */
	public void clear(){
		this.isInitialized = false;
		this.loadedMemoryPages.clear();
		this.requestedPages.clear();
		this.cache.clear();
	}
	
	/**
	 * Crear en caché tantas páginas como páginas visuales resulten del total de items
	 * @param totalItemCount número total de items o filas a cargar
	 * @param itemsPerPage número de items por cada página, de cara a la presentación visual (y capacidad de carga del dispositivo)
	 * @param pageMultiplier múltiplo por la cual debe multiplicarse una página del visor virtual para dar un número de índex de página en memoria 
	 */
	public void initializePages(int totalItemCount, int itemsPerPage, int pageMultiplier){
		this.clear();
		
		this.itemsPerPage = itemsPerPage;
		this.multiplier = pageMultiplier;
		
		// Both counts round up: 250 items, 20 per page and multiplier 3 give 5 memory pages and 13
		// visual pages. With no items there are no memory pages but one empty visual page.
		this.memoryPageCount = totalItemCount / (itemsPerPage * pageMultiplier);
		if (totalItemCount % (itemsPerPage * pageMultiplier)  != 0)
			this.memoryPageCount++;
		
		this.visualPageCount = totalItemCount / itemsPerPage;
		if (totalItemCount % itemsPerPage != 0)
			this.visualPageCount++;
		
		if (this.visualPageCount == 0)// por si el total viene de cero
			this.visualPageCount = 1;
		
		for (int i= 0; i < this.visualPageCount; i++)
			this.cache.put(i, new ArrayList<Object>());	

		this.isInitialized = true;
	}
	
	/**
	 * Fijar los elementos de la página de destino en la página visual de inicio, que se solicitaron anteriormente
	 * Primero se generan desde la página visual especificada, y después se completa el resto de paginas visuales que se encuentren cargadas en la misma página en memoria
	 * Se permite una lista destino genérica de valores de resultados
	 * @param memoryPageIndex
	 * @param items
	 */
	public void setPageSource(int memoryPageIndex, List<?> items){
		
		// Items fill visual pages itemsPerPage at a time, starting at this memory page's first
		// visual page. Items past the last visual page are dropped, since no list exists for them.
		int visualPageIndex = memoryPageIndex * this.multiplier;
		
		this.loadedMemoryPages.add(memoryPageIndex);//indicar que la página en memoria ya está cargada
		
		int itemCount = 0;
		for (Object item: items){
			
			if (this.cache.get(visualPageIndex) != null){
				this.cache.get(visualPageIndex).add(item);
				itemCount++;
				
				if (itemCount == this.itemsPerPage){
					visualPageIndex++;
					itemCount = 0;
				}
			}
		}
		
		// Served requests are removed after the loop, since removing them while iterating would
		// throw ConcurrentModificationException.
		int processedPageCallBacks = 0;
		// Queued requests are served in order. The first whose memory page is still missing stops
		// the loop and is requested again, and later ones keep waiting behind it.
		for (Integer requestedPageIndex: this.requestedPages){
			
			int pageMemoryIndex = requestedPageIndex / this.multiplier;
			
			if (!this.loadedMemoryPages.contains(pageMemoryIndex)){
				//La página aún no está cargada, hay que seguir pidiéndola
				this.sendPageRequested(pageMemoryIndex);
				
				break;
			} else{
				this.sendVisualPageLoaded(requestedPageIndex, this.cache.get(requestedPageIndex));//NOTA: Solo se permite un evento 1 a 1
				processedPageCallBacks++;
			}
		}
		
		//eliminar de la lista las peticiones procesadas
		for (int i = 0 ; i < processedPageCallBacks; i++)
			this.requestedPages.removeFirst();
	}
	
	public void getVisualPage(int pageIndex){
		
		// While a request is waiting, new ones queue behind it even if their data is loaded. This
		// keeps callbacks in request order and asks for one memory page at a time.
		if (this.requestedPages.size() > 0){
			this.requestedPages.add(pageIndex);
			return;
		}
		
		//Calcular el número de página en memoria
		int pageMemoryIndex = pageIndex / this.multiplier;
		
		if (this.loadedMemoryPages.contains(pageMemoryIndex)){
			//La página solicitada ya existe en memoria, se lanza su evento inmediatamente 
			this.sendVisualPageLoaded(pageIndex, this.cache.get(pageIndex));
		} else{
			//La página visual aún no está en memoria, hay que solicitarla
			this.requestedPages.add(pageIndex);//añadir a lista de peticion de carga
			this.sendPageRequested(pageMemoryIndex);
		}
	}

	/**
	 * Método que provoca el evento de página visual cargada
	 * @param pageIndex
	 * @param itemList
	 */
	public void sendVisualPageLoaded(int pageIndex, List<Object> itemList){
		
		// Without a listener the event is lost.
		if (this.listener != null)
			this.listener.onCachePageLoaded(pageIndex, itemList);
	}

	/**
	 * Método que provoca el evento de solicitud de página en memoria
	 * @param pageIndex
	 */
	public void sendPageRequested(int pageIndex){
		if (this.listener != null)
			this.listener.onCachePageRequested(pageIndex);
	}
}
