package com.bratavio.platform.tools.update;

final class UiThreadPoster implements Runnable
{
    final QuestionsFragment outer;

    UiThreadPoster(QuestionsFragment questionsFragment)
    {
        this.outer = questionsFragment;
    }

    @Override
    public void run()
    {
        // Moves the work onto the UI thread; the owner fragment must be attached.
        this.outer.owner.getActivity().runOnUiThread(new UiRunnable(this));
    }
}
