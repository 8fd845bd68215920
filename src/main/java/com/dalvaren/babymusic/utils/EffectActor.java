/*
 * Wraps a libGDX particle effect, with an optional sound, in a scene2d actor so a stage drives it.
 * Each act moves the effect to the actor's position and advances it, draw renders it into the
 * stage batch, and start restarts it and plays the sound.
 */
package com.dalvaren.babymusic.utils;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class EffectActor extends Actor {

	private Sound sfx;
	private ParticleEffect effect;

	public EffectActor(ParticleEffect e) {
		this(e, new Vector2(0, 0));
		setSfx(null);
	}

	/**
	 * The position only seeds the effect; the next act overwrites it with the actor's own
	 * coordinates.
	 */
	public EffectActor(ParticleEffect e, Vector2 pos) {
		this.effect = e;
		this.effect.setPosition(pos.x, pos.y);
	}

	public EffectActor(ParticleEffect e, Sound soundFX) {
		this(e, new Vector2(0, 0));
		setSfx(soundFX);
	}

	public void start() {
		effect.start();
		if (sfx != null)
			sfx.play();
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		effect.draw(batch);
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		// Syncing before update makes new particles spawn where the actor is now.
		effect.setPosition(getX(), getY());
		effect.update(delta);
	}

	public ParticleEffect getEffect() {
		return effect;
	}

	public boolean isComplete() {
		return effect.isComplete();
	}

	public Sound getSfx() {
		return sfx;
	}

	public void setSfx(Sound sfx) {
		this.sfx = sfx;
	}

	public void setEffect(ParticleEffect effect) {
		this.effect = effect;
	}

	/**
	 * Disposes the sound along with the usual clearing, so this actor owns it.
	 */
	public void clear() {
		super.clear();
		if (sfx != null)
			sfx.dispose();
	}

}
