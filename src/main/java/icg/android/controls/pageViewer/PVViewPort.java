package icg.android.controls.pageViewer;

import java.util.HashMap;

//
// Hay 3 páginas distintas para mostrar cualquiera de las paginas en total
// La página UNO está vacía o bien puede estar en la parte superior de la pantalla o en la inferior, presentada parcialmente
// Si existe página 0, la página 1 estará presentada parcialmente
// La página DOS está cargada y centrada totalmente en la pantalla
// La página TRES está vacía o bien puede estar en la parte superior de la pantalla o en la inferior, presentada parcialmente
// Si existe página múltiplo de TRES, la página UNO estará presentada parcialmente
//	Tipos de movimientos básicos :
//	SCROLL PARCIAL : con un desplazamiento máximo definido no se cambia de PÁGINA. Para un ajuste sobre la página apropiada (en función de la mitad del área de pantalla se irán cargando las páginas anterior y posterior)
//	SCROLL TOTAL: al superar el área de pantalla. SCROLL PARCIAL precede a SCROLL TOTAL
//	Dos posibles movimientos en SCROLL TOTAL:
//	- ANTERIOR: UNO > TRES > DOS > UNO > ...
//	- POSTERIOR: UNO > DOS > TRES > UNO > ...

public class PVViewPort {

	/**
	 * Screen-relative scroll of the whole strip. 0 shows page 0 and page p sits at -pageSize * p,
	 * so the normal range is getTopScroll() to 0. scrollBy lets it go up to 100 px past either
	 * end.
	 */
	private int currentScroll;// actual desplazamiento vertical (en pixels bajo 0)(de 0 a TopScroll)
	private int pageCount;// número total de páginas
	private int pageSize;// tamaño de cada página
	private int fullSize;//tamaño de toda la filmoteca (pageSize * pageCount)
	private int currentPageIndex = 0;
	private PageViewer pageViewer;
	/**
	 * Keys 0 to 2 name the three reusable buffers, not page indices. Which page each shows and
	 * where it sits come from its own PagePosition and page index.
	 */
	private HashMap<Integer, PVPage> pages;
	
	private boolean isAutoRefreshed;
	
	public boolean isHorizontalScroll = false;

	/**
	 * Maps a page index to its start offset, pageSize * p. With pageSize 800, page 2 maps to 1600,
	 * so currentScroll on that page is -1600.
	 */
	private HashMap<Integer, Integer> pageScrolls;//array de relación Index Página-Desplazamiento en píxeles
	
	public PVViewPort(PageViewer pageViewer) {
		this.pageViewer = pageViewer;
		this.pageScrolls = new HashMap<Integer, Integer>();
		
		pages = new HashMap<Integer, PVPage>();
		pages.put(0, pageViewer.page1);
		pages.put(1, pageViewer.page2);
		pages.put(2, pageViewer.page3);
	}
	
	/**
	 * Inicializar el buffer de las tres páginas y del número total de páginas, así como el tamaño en píxel de la imagen de cada página
	 * Las páginas cargadas inicialmente serán las tres primeras páginas, y la página inicial cargada la pagina UNO
	 * @param pageWidth
	 * @param pageHeight
	 * @param pageCount
	 */
	public void initialize(int pageWidth, int pageHeight, int pageCount) {
		if (this.isHorizontalScroll)
			this.pageSize = pageWidth;
		else
			this.pageSize = pageHeight;
		
		this.pageCount = pageCount;
		
		fullSize = pageSize * pageCount;
		currentScroll = 0;
		// With auto refresh the current page survives a reinitialization. It is clamped to the new
		// last page below and reloaded through moveToPageIndex.
		if (!isAutoRefreshed)
			currentPageIndex = 0;
		
		//Configurar páginas 0,1,2 en posición TOP,CENTER,BOTTOM.
		//Se supone que todos los buffers de página están inicializados
		if (currentPageIndex == 0) {
			//esto rige cuando se quiere la primera página
			pages.get(0).setScroll(0);
			pages.get(0).setPagePosition(PVPage.PagePosition.TOP);
			pages.get(1).setScroll(pageSize);
			pages.get(1).setPagePosition(PVPage.PagePosition.CENTER);
			pages.get(2).setScroll(pageSize * 2);
			pages.get(2).setPagePosition(PVPage.PagePosition.BOTTOM);
		}
		
		this.pageScrolls.clear();
		for (int p = 0; p < pageCount; p++) {
			this.pageScrolls.put(p, pageSize * p);
		}

		if (isAutoRefreshed) {
			// If the page count shrank below the kept index, fall back to the last page, e.g.
			// index 7 with 5 pages becomes 4.
			if (currentPageIndex + 1 > pageCount) {
				currentPageIndex = pageCount - 1;
			}
			this.moveToPageIndex(currentPageIndex);
		}
	}

	/**
	 * Desplazamiento del viewport en píxeles con un máximo de 100
	 * píxeles por encima de 0 y por debajo de TopScroll
	 * @param dist
	 */
	public void scrollBy(int dist) {
		// Overscroll is capped at 100 px. At currentScroll 50 a drag of +80 is cut to +50, ending
		// at 100. The lower bound is getTopScroll() - 100.
		if (currentScroll + dist > 100)
			dist = 100 - currentScroll;

		if (currentScroll + dist < getTopScroll() - 100)
			dist = getTopScroll() - 100 - currentScroll;

		currentScroll += dist;

		// Buffer 0 always moves; buffers 1 and 2 move only while they hold a valid page.
		pages.get(0).scrollBy(dist);

		if (pages.get(1).isValid())
			pages.get(1).scrollBy(dist);

		if (pages.get(2).isValid())
			pages.get(2).scrollBy(dist);
	}

	/**
	 * Este método devuelve el valor de desplazamiento en píxeles para pasar desde la página actual a la página siguiente
	 */
	public int getScrollAnimationToNextPage() {
		// Both offsets are read before the index changes. The result is -pageSize, e.g. -800, the
		// amount to add to currentScroll.
		int s1 = pageScrolls.get(currentPageIndex);// desplazamiento de la página actual en píxeles
		int s2 = pageScrolls.get(currentPageIndex + 1);// desplazamiento de la página destino (actual + 1)

		setCurrentPageIndex(getCurrentPageIndex() + 1);

		return s1 - s2;
	}

	/**
	 * Este método devuelve el valor de desplazamiento en píxeles para pasar desde la página actual a la página anterior
	 */
	public int getScrollAnimationToPreviousPage() {
		// Same as the next-page case with the sign reversed: +pageSize.
		int s1 = pageScrolls.get(currentPageIndex);// desplazamiento de la página actual en píxeles
		int s2 = pageScrolls.get(currentPageIndex - 1);// desplazamiento de la página destino (actual - 1)

		setCurrentPageIndex(getCurrentPageIndex() - 1);

		return s1 - s2;
	}

	/**
	 * Calcular el movimiento final en píxeles para encajar la página actual, ya sea en su posición estable
	 * o bien la página siguiente o anterior, si el desplazamiento supera los 100 píxeles
	 */
	public int getScrollAnimationToNewPage() {
		
		// Dragged above the first page: go back to page 0 and undo the overscroll, so
		// currentScroll ends at 0. Every return value is the amount to add to currentScroll.
		if (currentScroll > 0) {
			setCurrentPageIndex(0);
			return -currentScroll;
		}

		// Dragged past the last page: the positive distance brings currentScroll back up to
		// getTopScroll().
		if (currentScroll < getTopScroll()) {
			setCurrentPageIndex(pageCount - 1);
			return Math.abs(currentScroll - getTopScroll());
		}
		
		// s2 is how far the strip is scrolled, and a gap of more than 100 px from the current page
		// start switches page. With pageSize 800 on page 1, scroll -950 gives d 150, page 2 and
		// -650, ending at -1600. Scroll -860 gives d 60 and +60, back at -800. Scroll -650 gives
		// page 0 and +650, ending at 0.
		int s1 = pageScrolls.get(currentPageIndex);// desplazamiento de la página actual en píxeles
		int s2 = Math.abs(currentScroll);

		int result = 0;
		
		if (s2 > s1) {
			int d = s2 - s1;//desplazamiento con respecto al inicio de página
			if (d > 100) {
				// pasamos a la página siguiente
				setCurrentPageIndex(getCurrentPageIndex() + 1);
				result = -(pageScrolls.get((getCurrentPageIndex())) - s2);
			}
			else {
				// nos quedamos donde estamos, scroll de vuelta
				result = d;
			}
			
		} else if (s2 < s1) {
			int d = s1 - s2;//desplazamiento con respecto al inicio de página
			if (d > 100) {
				// pasamos a la página anterior
				setCurrentPageIndex(getCurrentPageIndex() - 1);
				
				result = s2 - pageScrolls.get(currentPageIndex);
			}
			else {
				// nos quedamos donde estamos, scroll de vuelta
				result = -d;
			}
		} else
			result = 0;
		
		return result;
	}
	
	/**
	 * Rotates the three buffers by one step and requests the neighbour the new page needs. Indices
	 * outside 0 to pageCount - 1, and the current index, are ignored without any change.
	 */
	private void setCurrentPageIndex(int index) {

		if (currentPageIndex == index)
			return;

		// hacer comprobaciones de index inválido
		if (index < 0)	return;
		if (index >= pageCount)	return;

		PVPage page1 = getPage(PVPage.PagePosition.TOP);
		PVPage page2 = getPage(PVPage.PagePosition.CENTER);
		PVPage page3 = getPage(PVPage.PagePosition.BOTTOM);

		//Scroll hacia adelante
		if (index > currentPageIndex) {
			//1-UNO>TRES>DOS
			if (currentPageIndex > 0 && index < pageCount - 1) {
				// Rotation happens only between inner pages. Leaving page 0 or arriving at the
				// last page keeps the edge layout, where the shown page is not in CENTER.
				page1.setPagePosition(PVPage.PagePosition.BOTTOM);
				// The recycled TOP buffer goes below. Its scroll is screen-relative: the page's
				// offset plus the current scroll.
				page1.setScroll(pageScrolls.get(index + 1) + currentScroll);
				page1.clear();
				page1.drawBuffer();
				page2.setPagePosition(PVPage.PagePosition.TOP);
				page3.setPagePosition(PVPage.PagePosition.CENTER);
			}
			//2-UNO+1>TRES,DOS
			if (index < pageCount - 1) {
				// This is read after the rotation, so it is the buffer now at BOTTOM. It is
				// requested only if it does not already hold index + 1.
				PVPage c = getPage(PVPage.PagePosition.BOTTOM);
				if (c.getPageIndex() != (index + 1)) {
					// Marks the buffer as waiting for that page, so the result can be found
					// through getPageByIndexToLoad.
					c.setPageIndexToLoad(index + 1);
					pageViewer.requestPage(index + 1);
				}
			}
		} else if (index < currentPageIndex) {//Scroll hacia detras
			//3-TRES>DOS>UNO
			if (index > 0 && currentPageIndex < pageCount - 1) {
				// Mirror of the forward case: the BOTTOM buffer is recycled above the new page.
				page3.setPagePosition(PVPage.PagePosition.TOP);
				page3.setScroll(pageScrolls.get(index - 1) + currentScroll);
				page3.clear();
				page3.drawBuffer();
				page2.setPagePosition(PVPage.PagePosition.BOTTOM);
				page1.setPagePosition(PVPage.PagePosition.CENTER);
			}
			//4-TRES-1>UNO,DOS
			if (index > 0) {
				PVPage c = getPage(PVPage.PagePosition.TOP);
				if (c.getPageIndex() != (index - 1)) {
					c.setPageIndexToLoad(index - 1);
					pageViewer.requestPage(index - 1);
				}
			}
		}

		// Set last, since both branches above compare against the old index.
		currentPageIndex = index;
	}
	
	
	//centrar una página. Se hace uso de las posiciones TOP, CENTER, BOTTOM.
	//Distinguir entre páginas 0,1,2 - 3,4,5 ... - n-3,n-2,n-1. Relación CORRECTA <-> INCORRECTA entre PagePosition        y        PageIndex
	//Para las páginas 0,1,2 y n-3,n-2,n-1 la correcta será de TOP a BOTTOM. Para el resto será de CENTER a BOTTOM en ese orden
	public void centerPage2(PVPage page) {
		// Makes the given buffer the shown page, lines the other two up around it at ±pageSize,
		// then requests the neighbours they lack.
		PVPage pageTop = getPage(PVPage.PagePosition.TOP);
		PVPage pageCenter = getPage(PVPage.PagePosition.CENTER);
		PVPage pageBottom = getPage(PVPage.PagePosition.BOTTOM);
		
		//PASO 1- Reposicionar paginas para estar bien centradas
		//Se utiliza el scrollpage de las paginas
		PVPage.PagePosition pagPos = page.getPagePosition();
		
		switch (pagPos) {
		case TOP:
			if (page.getPageIndex() == 0) {
				pageTop.setScroll(0);
				pageCenter.setScroll(pageSize);
				pageBottom.setScroll(pageSize * 2);
			} else {
				pageTop.setPagePosition(PVPage.PagePosition.CENTER);
				pageCenter.setPagePosition(PVPage.PagePosition.BOTTOM);
				pageBottom.setPagePosition(PVPage.PagePosition.TOP);
				
				pageTop.setScroll(0);
				pageCenter.setScroll(pageSize);
				pageBottom.setScroll(-pageSize);
			}
			break;
		case CENTER:
			pageCenter.setScroll(0);
			pageTop.setScroll(-pageSize);
			pageBottom.setScroll(pageSize);
			break;
		case BOTTOM:
			if (page.getPageIndex() == pageCount - 1) {
				pageBottom.setScroll(0);
				pageCenter.setScroll(-pageSize);
				pageTop.setScroll(-pageSize * 2);
			} else {
				pageBottom.setPagePosition(PVPage.PagePosition.CENTER);
				pageCenter.setPagePosition(PVPage.PagePosition.TOP);
				pageTop.setPagePosition(PVPage.PagePosition.BOTTOM);
				
				pageBottom.setScroll(0);
				pageCenter.setScroll(-pageSize);
				pageTop.setScroll(pageSize);
			}
			break;
		}
		
		// PASO 2- Comprobar si están en su debido orden de acuerdo a los índices
		// de página que contienen
		
		PVPage.PagePosition correctlyPagePos = PVPage.PagePosition.CENTER;
		
		if (page.getPageIndex() == 0)
			correctlyPagePos = PVPage.PagePosition.TOP;
		else if (page.getPageIndex() == pageCount - 1)
			correctlyPagePos = PVPage.PagePosition.BOTTOM;
		
		
		switch (pagPos) {
		case TOP:
			switch (correctlyPagePos) {
			case CENTER:
				pageTop.setPagePosition(PVPage.PagePosition.CENTER);
				pageTop.setScroll(0);
				pageCenter.setPagePosition(PVPage.PagePosition.BOTTOM);
				pageTop.setScroll(pageSize);
				pageBottom.setPagePosition(PVPage.PagePosition.TOP);
				pageTop.setScroll(-pageSize);
				break;
			}
			break;
		case CENTER:
			switch (correctlyPagePos) {
			case TOP:
				pageCenter.setPagePosition(PVPage.PagePosition.TOP);
				pageCenter.setScroll(0);
				pageBottom.setPagePosition(PVPage.PagePosition.CENTER);
				pageBottom.setScroll(pageSize);
				pageTop.setPagePosition(PVPage.PagePosition.BOTTOM);
				pageTop.setScroll(pageSize * 2);
				break;
			}
			break;
		}
		
		// PASO 3- Indeterminar pageIndexToLoad para las paginas
		pageTop.setPageIndexToLoad(-1);
		pageCenter.setPageIndexToLoad(-1);
		pageBottom.setPageIndexToLoad(-1);
		
		// PASO 4- Repintar paginas si procede y solicitar las nuevas paginas
		switch (pagPos) {
		case TOP:
			pageTop.setScroll(0);
			pageCenter.setScroll(pageSize);
			if (page.getPageIndex() == 0) {
				pageBottom.setScroll(pageSize * 2);
			} else {
				pageTop.setPagePosition(PVPage.PagePosition.CENTER);
				pageCenter.setPagePosition(PVPage.PagePosition.BOTTOM);
				pageBottom.setPagePosition(PVPage.PagePosition.TOP);
				
				pageBottom.setScroll(-pageSize);
				// Page index -1 marks the buffer empty until the requested page arrives, so
				// getPageByIndex and getCurrentPage will not pick up its old content.
				pageBottom.setPageIndex(-1);
				pageBottom.setPageIndexToLoad(page.getPageIndex() - 1);
				pageViewer.requestPage(page.getPageIndex() - 1);
			}
			break;
		case CENTER:			
			pageCenter.setScroll(0);
			pageTop.setScroll(page.getPageIndex() == 0 ? pageSize * 2 : -pageSize);
			pageBottom.setScroll(pageSize);
			// A neighbour is requested only when it exists and the buffer does not already hold
			// it.
			if (pageTop.getPageIndex() != (page.getPageIndex() - 1)
					&& (page.getPageIndex() - 1) >= 0) {
				pageTop.setPageIndex(-1);
				pageTop.setPageIndexToLoad(page.getPageIndex() - 1);
				pageViewer.requestPage(page.getPageIndex() - 1);
			}
			if (pageBottom.getPageIndex() != (page.getPageIndex() + 1)
					&& (page.getPageIndex() + 1) < pageCount) {
				pageBottom.setPageIndex(-1);
				pageBottom.setPageIndexToLoad(page.getPageIndex() + 1);
				pageViewer.requestPage(page.getPageIndex() + 1);
			}
			break;
		case BOTTOM:
			if (page.getPageIndex() == pageCount - 1) {
				pageTop.setScroll(-pageSize * 2);
				pageCenter.setScroll(-pageSize);
				pageBottom.setScroll(0);

				pageTop.setPagePosition(PVPage.PagePosition.TOP);
				pageBottom.setPagePosition(PVPage.PagePosition.BOTTOM);
				pageCenter.setPagePosition(PVPage.PagePosition.CENTER);
			} else {
				pageCenter.setScroll(-pageSize);
				pageBottom.setScroll(0);
				pageTop.setScroll(pageSize);

				pageCenter.setPagePosition(PVPage.PagePosition.TOP);
				pageBottom.setPagePosition(PVPage.PagePosition.CENTER);
				pageTop.setPagePosition(PVPage.PagePosition.BOTTOM);
				
				if (pageTop.getPageIndex() != page.getPageIndex() + 1
						&& (page.getPageIndex() +1) < pageCount) {
					pageTop.setPageIndex(-1);
					pageTop.setPageIndexToLoad(page.getPageIndex() + 1);
					pageViewer.requestPage(page.getPageIndex() + 1);
				}
			}
			break;	
		}
		
		
		
		currentPageIndex = page.getPageIndex();
		
		// currentScroll is synced to the page's offset, so later drags and snaps start from it.
		if (pageScrolls != null) {
			if (pageScrolls.containsKey(currentPageIndex)) {
				currentScroll = -pageScrolls.get(currentPageIndex);
			}
		}		
	}
	
	//centrar una página. Se hace uso de las posiciones TOP, CENTER, BOTTOM.
	//Distinguir entre la primera página, la última y el resto
	public void centerPage(PVPage page) {
		
		// page1 and page2 become the two buffers other than the given one.
		PVPage page1 = null;
		PVPage page2 = null;

		switch (page.getPagePosition()) {
		case BOTTOM:
			page1 = getPage(PVPage.PagePosition.TOP);
			page2 = getPage(PVPage.PagePosition.CENTER);
			break;
		case TOP:
			page1 = getPage(PVPage.PagePosition.CENTER);
			page2 = getPage(PVPage.PagePosition.BOTTOM);
			break;
		case CENTER:
			page1 = getPage(PVPage.PagePosition.TOP);
			page2 = getPage(PVPage.PagePosition.BOTTOM);
			break;
		}

		int i = page.getPageIndex();
		
		// primera página
		if (i == 0) {
			page.setScroll(0);
			page.setPagePosition(PVPage.PagePosition.TOP);
			
			page1.setScroll(pageSize);
			page1.setPagePosition(PVPage.PagePosition.CENTER);
			if (page1.getPageIndex() != 1) {
				page1.setPageIndexToLoad(1);
				pageViewer.requestPage(1);
			}

			page2.setScroll(pageSize * 2);
			page2.setPagePosition(PVPage.PagePosition.BOTTOM);			
			
		} else if (i == (pageCount - 1) && pageCount > 2) {// última página			
			// The last page is pinned to BOTTOM only with more than two pages. With exactly two,
			// page 1 falls through to the general case.
			page.setScroll(0);
			page.setPagePosition(PVPage.PagePosition.BOTTOM);
			
			page1.setScroll(-pageSize);
			page1.setPagePosition(PVPage.PagePosition.CENTER);
			if (page1.getPageIndex() != (i - 1)) {
				page1.setPageIndexToLoad(i - 1);
				pageViewer.requestPage(i - 1);
			}

			page2.setScroll(-pageSize * 2);
			page2.setPagePosition(PVPage.PagePosition.TOP);

		} else {// cualquier página que no sea la primera ni la última
			// Here i is at least 1, so i - 1 always exists. i + 1 is requested only if it is below
			// pageCount.
			page.setScroll(0);
			page.setPagePosition(PVPage.PagePosition.CENTER);
			
			page1.setScroll(-pageSize);
			page1.setPagePosition(PVPage.PagePosition.TOP);
			if (page1.getPageIndex() != (i - 1)) {
				page1.setPageIndexToLoad(i - 1);
				pageViewer.requestPage(i - 1);
			}
			
			page2.setScroll(pageSize);
			page2.setPagePosition(PVPage.PagePosition.BOTTOM);
			if (page2.getPageIndex() != (i + 1) && (i + 1) < pageCount) {
				page2.setPageIndexToLoad(i + 1);
				pageViewer.requestPage(i + 1);
			}
		}

		currentPageIndex = i;
		
		if (pageScrolls != null) {
			if (pageScrolls.containsKey(currentPageIndex)) {
				currentScroll = -pageScrolls.get(currentPageIndex);
			}
		}
	}

	/**
	 * Jumps to any page. Pending loads are dropped, and buffers keep their positions, only getting
	 * new scrolls and requests. Page 0 and the last page (with more than two pages) use the edge
	 * layouts, and the one buffer not requested there keeps its content.
	 */
	public void moveToPageIndex(int index) {
		// primera página (TOP)
		PVPage page1 = getPage(PVPage.PagePosition.TOP);
		// segunda página (central y visible)
		PVPage page2 = getPage(PVPage.PagePosition.CENTER);
		// tercera página (BOTTOM)
		PVPage page3 = getPage(PVPage.PagePosition.BOTTOM);

		// All three positions must be taken by some buffer; otherwise nothing changes.
		if (page1 == null || page2 == null || page3 == null)
			return;
		
		page1.setPageIndexToLoad(-1);
		page2.setPageIndexToLoad(-1);
		page3.setPageIndexToLoad(-1);
		
		if (index == 0) {
			page1.clear();
			page1.setScroll(0);
			page1.setPageIndexToLoad(0);
			pageViewer.requestPage(0);

			page2.setScroll(pageSize);
			page2.setPageIndexToLoad(1);
			pageViewer.requestPage(1);

			page3.setScroll(pageSize * 2);
		} else if ((index == (pageCount - 1)) && pageCount > 2) {// última página
			page3.clear();
			page3.setScroll(0);
			page3.setPageIndexToLoad(index);
			pageViewer.requestPage(index);

			page2.setScroll(-pageSize);
			page2.setPageIndexToLoad(index - 1);
			pageViewer.requestPage(index - 1);

			page1.setScroll(-pageSize * 2);
		} else {// cualquier página
			page2.clear();
			page2.setScroll(0);
			page2.setPageIndexToLoad(index);
			pageViewer.requestPage(index);

			page1.setScroll(-pageSize);
			page1.setPageIndexToLoad(index - 1);
			pageViewer.requestPage(index - 1);

			page3.setScroll(pageSize);
			if (index + 1 < pageCount) {
				page3.setPageIndexToLoad(index + 1);
				pageViewer.requestPage(index + 1);
			}
		}

		currentPageIndex = index;
		// This reads pageScrolls without a containsKey check, so index must lie between 0 and
		// pageCount - 1.
		currentScroll = -pageScrolls.get(currentPageIndex);
	}

	public int getCurrentPageIndex() {
		return currentPageIndex;
	}

	/**
	 * Scroll of the last page. With pageSize 800 and 5 pages, -(4000 - 800) = -3200.
	 */
	public int getTopScroll() {
		return -(fullSize - pageSize);
	}

	public int getCurrentScroll() {
		return currentScroll;
	}

	/**
	 * Returns null if no buffer currently has that position.
	 */
	public PVPage getPage(PVPage.PagePosition pos) {
		for (int i = 0; i < 3; i++)
			if (pages.get(i).getPagePosition() == pos)
				return pages.get(i);

		return null;
	}

	public PVPage getPageByIndexToLoad(int index) {
		for (int i = 0; i < 3; i++)
			if (pages.size() > i)
				if (pages.get(i).getPageIndexToLoad() == index)
					return pages.get(i);

		return null;
	}
	
	public PVPage getPageByIndex(int index) {
		for (int i = 0; i < 3; i++)
			if (pages.get(i).getPageIndex() == index)
				return pages.get(i);

		return null;
	}	
	
	/**
	 * Null while no buffer carries the current page index.
	 */
	public PVPage getCurrentPage() {
		for (int i = 0; i < 3; i++)
			if (pages.get(i).getPageIndex() == currentPageIndex)
				return pages.get(i);
		
		return null;
	}
	
	public void clearSelection() {
		for (PVPage page : pages.values())
			page.clearSelection();		
	}
	
	public void refreshPages() {
		for (PVPage page : pages.values())
			page.drawBuffer();	
	}
	
	public void clearPressed()
	{
		for (PVPage page : pages.values())
			page.clearPressed();		
	}

	public void setIsAutoRefreshed(boolean isAutoRefreshed) {
		this.isAutoRefreshed = isAutoRefreshed;
	}
}
