/*
 * Builds a SecondaryPanel from the shared AppContext on first request, and an Index over it,
 * caching both until release disposes them.
 */
package app.ui;

public class LazyModelHolder {
	private final AppContext model;
	private SecondaryPanel view;
	private Index index;
	
	public LazyModelHolder(AppContext argContext){
		model	= argContext;
	}
	
	/**
	 * @return the secondary context, creating it lazily.
	 */
	public SecondaryPanel getView(){
		// First creation resets page loading, ends the startup refresh, deactivates nodes and
		// drops any old index so that getIndex rebuilds it.
		if(this.view==null){
			this.model.getPageRegistry().resetLoading();
			this.model.getStartupMonitor().endRefresh();
			
			this.view		= new SecondaryPanel(this.model);
			
			this.model.deactivateNodes();
			
			this.index			= null;
		}
		
		return this.view;
	}
	
	public Index getIndex(){
		// Ensures the panel exists first.
		getView();
		if(this.index==null){
			this.index	= new Index(getView());
		}
		return this.index;
	}
	
	public void release(){
		if(this.view==null || this.view.isDisposed()){
			return;
		}
		
		this.view.dispose();
		
		if(this.index==null || this.index.isDisposed()){
			return;
		}
		
		this.index.dispose();
	}
}
