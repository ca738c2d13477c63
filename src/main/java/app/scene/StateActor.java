package app.scene;

import app.callback.Callback;

import com.badlogic.gdx.scenes.scene2d.Actor;

import com.badlogic.gdx.graphics.g2d.Batch;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;

/**
 * A general actor to animate a given model
 */
public class StateActor extends Actor{

	/** offset **/
	public float offsetX = 0;
	public float offsetY = 0;

	/** model **/
	ParticleEffect model;

	/** vals **/
	float[] values;

	/** flag states **/
	boolean[] flags;

	/** finished **/
	boolean finished;

	/** Callback funct **/
	public Callback<StateActor> onComplete;

	/** batch state saved before drawing and restored after **/
	int drawWidth;
	int drawHeight;

	/**
	 * create a new actor
	 *
	 * @param model
	 */
	public StateActor(ParticleEffect model){
		super();
		this.model=model;
		this.setSize(1, 1);
		syncValues();
	}

	/** snapshot values **/
	private void syncValues(){
		// These are snapshots taken only at construction; act and reset do not refresh them.
		values=new float[ model.getEmitters().size];
		flags=new boolean[model.getEmitters().size];
		for (int i=0; i<values.length; i++) {
			values[i]=model.getEmitters().get(i).duration;
			flags[i]=model.getEmitters().get(i).isContinuous();
		}
	}


	/** act **/
	@Override
	public void act(float delta){
		super.act(delta);

		/** on finish, and not previously flagged **/
		if (!finished  && model.isComplete()) {
			finished=true;
			if (onComplete!=null){
				onComplete.call(this);
			}
		}

		// Once finished, the model no longer receives the position or updates.
		if (!finished){
			model.setPosition(getX()+offsetX,getY()+offsetY);
			model.update(delta);
		}
	}

	/** draw **/
	@Override
	public void draw(Batch batch, float parentAlpha){
		// These fields hold the batch's blend source and destination functions, so the batch can
		// be restored after the model draws.
		this.drawWidth=batch.getBlendSrcFunc();
		this.drawHeight=batch.getBlendDstFunc();
		model.draw(batch);
		batch.setBlendFunction(drawWidth, drawHeight);
	}

	/** get model **/
	public ParticleEffect getModel(){
		return model;
	}

	/** is finished **/
	public boolean isFinished(){
		return finished;
	}

	/** set finished **/
	public void setFinished(boolean finished) {
		this.finished=finished;
	}

	/** reset **/
	public void reset(){
		// The finished flag is left as it is, so a finished actor stays frozen until
		// setFinished(false).
		model.reset();
	}

	/** start: restarts the model and lets act update it again **/
	public void start(){
		finished=false;
		model.start();
	}
}
