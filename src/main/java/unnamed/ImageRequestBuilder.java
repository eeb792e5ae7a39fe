package unnamed;

import android.content.Context;
import android.widget.ImageView;

/**
 * Builder class for setting options and loading an image into a target.
 */
public class ImageRequestBuilder<ModelType>
        extends RequestBuilder<ModelType, DataModel, ResultModel, TranscodeType> {
   ImageRequestBuilder(Context context, Class<ModelType> modelClass,
            ModelProvider<ModelType, DataModel, ResultModel, TranscodeType> modelProvider,
            RequestManager requestManager,
            Engine engine, RequestOptions requestOptions) {
        super(context, modelClass, modelProvider, TranscodeType.class,
                requestManager, engine, requestOptions);
        // Replaces whatever transition factory the superclass set.
        transitionFactory = new TransitionFactory<>();
    }

    /**
     * The override returns this so chained calls keep the ImageRequestBuilder type.
     */
    public final ImageRequestBuilder<ModelType> placeholder(int placeHolderId) {
        super.placeholder(placeHolderId);
        return this;
    }

    /**
     * Set the image model.
     * @param model the model to set.
     * @return The builder self.
     */
    public final ImageRequestBuilder<ModelType> load(ModelType model) {
        super.load(model);
        return this;
    }

    /**
     * Apply the first transformation, wrapped in a chain, to the request.
     * @param transformations The transformation.
     * @return The builder self.
     */
    public final ImageRequestBuilder<ModelType> transform(Transformation... transformations) {
        // Only transformations[0] is used and the rest are ignored. An empty array throws
        // ArrayIndexOutOfBoundsException.
        TransformationChain[] chains = new TransformationChain[1];
        // The loop runs exactly once.
        for (int i = 0; i <= 0; i++) {
            chains[0] = new TransformationChain(requestOptions.context, transformations[0]);
        }
        super.transform(chains);
        return this;
    }

    @Override
    public final RequestBuilder<ModelType, DataModel, ResultModel, TranscodeType> override(int width, int height) {
        super.override(width, height);
        return this;
    }

    @Override
    public final RequestBuilder<ModelType, DataModel, ResultModel, TranscodeType> listener(LoadListener loadListener) {
        super.listener(loadListener);
        return this;
    }

    @Override
    public final RequestBuilder<ModelType, DataModel, ResultModel, TranscodeType> readyListener(ReadyListener readyListener) {
        super.readyListener(readyListener);
        return this;
    }

    @Override
    public final RequestBuilder<ModelType, DataModel, ResultModel, TranscodeType> errorListener(ErrorListener errorListener) {
        super.errorListener(errorListener);
        return this;
    }

    @Override
    public final RequestBuilder<ModelType, DataModel, ResultModel, TranscodeType> target(Target target) {
        super.target(target);
        return this;
    }

    @Override
    public final RequestBuilder<ModelType, DataModel, ResultModel, TranscodeType> animate(boolean arg) {
        super.animate(arg);
        return this;
    }

    @Override
    public final RequestBuilder<ModelType, DataModel, ResultModel, TranscodeType> transform(PlaceholderTransform[] transformations) {
        super.transform(transformations);
        return this;
    }

    @Override
    public final ViewTarget<TranscodeType> into(ImageView view) {
        return super.into(view);
    }

    @Override
    final void applyPrimaryTransform() {
        // The primary transform applies the placeholder transform through transform().
        super.transform(new PlaceholderTransform[] {requestOptions.placeholderTransform});
    }

    @Override
    final void applySecondaryTransform() {
        // The secondary transform applies the error transform in the same way.
        super.transform(new PlaceholderTransform[] {requestOptions.errorTransform});
    }

    @Override
    public Object clone() {
        // Cloning delegates to copy(), and the result is cast to this builder type.
        return (ImageRequestBuilder<ModelType>) super.copy();
    }
}
