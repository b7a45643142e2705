/*
 * Base DAO that holds a regular and a batch instance of one mapper type and splits large argument
 * collections into chunks. The applyMethod helpers pass at most MAX_NUMBER_OF_PARAMS items per
 * call through performPartialOperation, then sum the returned counts or concatenate the returned
 * lists. When no session is bound, initBatchSession runs a query so that one gets bound;
 * isBatchContext reads the bound session's executor type, and the no-argument
 * getMapperWithCurrentContext uses it to choose the mapper.
 */
package com.garravan.irt.dao.daowrapper;

import com.garravan.commons.Callback;
import com.garravan.irt.dao.BatchSessionInitializationMapper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Function;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.mutable.MutableInt;
import org.apache.ibatis.session.ExecutorType;
import org.apache.ibatis.session.SqlSessionFactory;
import org.mybatis.spring.SqlSessionHolder;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.support.TransactionSynchronizationManager;

public class AbstractDao<T> {
    public static final int BIG_COLLECTION_SIZE = 1000;
    public static final int MAX_NUMBER_OF_PARAMS = 2000;

    /**
     * getMapperWithCurrentContext chooses between these two, either by an explicit flag or by the
     * executor type of the session bound to the transaction.
     */
    private final T mapper;
    private final T batchMapper;
    private final SqlSessionFactory sqlSessionFactory;

    @Autowired
    private BatchSessionInitializationMapper batchSessionInitializationMapper;

    public AbstractDao(T mapper, T batchMapper, SqlSessionFactory sqlSessionFactory) {
        this.mapper = mapper;
        this.batchMapper = batchMapper;
        this.sqlSessionFactory = sqlSessionFactory;
    }

    public static void performPartialOperation(int numberOfAllParameters, List<String> params, Callback<List<String>> callback) {
        performPartialOperation(numberOfAllParameters, MAX_NUMBER_OF_PARAMS, params, callback);
    }

    /**
     * numberOfAllParameters, not the list size, decides whether to split and how many chunks to
     * run, and each chunk's end is clipped to the list size. With 4500 items and groups of 2000,
     * the chunks cover indices 0–1999, 2000–3999 and 4000–4499. Chunks are subList views of
     * params.
     */
    public static <T> void performPartialOperation(int numberOfAllParameters, int maxNumberOfParamsInGroup, List<T> params, Callback<List<T>> callback) {
        if (numberOfAllParameters <= maxNumberOfParamsInGroup) {
            callback.apply(params);
        } else {
            // Ceiling division: 4500 / 2000 leaves a remainder, so the 2 full groups get one more
            // iteration, making 3, while 4000 / 2000 gives exactly 2.
            int numberOfIterations = numberOfAllParameters % maxNumberOfParamsInGroup == 0 ? numberOfAllParameters / maxNumberOfParamsInGroup : numberOfAllParameters / maxNumberOfParamsInGroup + 1;

            int numberOfParams = CollectionUtils.size(params);

            for (int i = 0; i < numberOfIterations; i++) {
                int fromIndex = i * maxNumberOfParamsInGroup;
                // Computed as an inclusive last index, clipped to the last list index, then made
                // exclusive for subList by the increment below.
                int toIndex = i * maxNumberOfParamsInGroup + maxNumberOfParamsInGroup - 1;
                if (toIndex > numberOfParams - 1) {
                    toIndex = numberOfParams - 1;
                }
                toIndex++;

                List<T> paramsSublist = params.subList(fromIndex, toIndex);
                callback.apply(paramsSublist);
            }
        }
    }

    protected int applyMethodWithStringCollectionArgumentAndThatReturnInt(List<String> ids, Function<List<String>, Integer> method) {
        // A null list has size 0, so it reaches method unchanged in a single call.
        int numberOfParams = CollectionUtils.size(ids);

        if (numberOfParams <= MAX_NUMBER_OF_PARAMS) {
            return method.apply(ids);
        } else {
            // A mutable holder is needed because the lambda cannot reassign a local; each chunk's
            // count is added, so the result is the total over all calls.
            MutableInt countOfDeletedRowsWrapper = new MutableInt(0);
            performPartialOperation(numberOfParams, ids, idsSublist -> countOfDeletedRowsWrapper.add(method.apply(idsSublist)));

            return countOfDeletedRowsWrapper.getValue();
        }
    }

    protected <TYPE> int applyMethodWithSetAndParamsLimitThatReturnInt(Set<TYPE> items, Function<Set<TYPE>, Integer> method) {
        return applyMethodWithSetAndParamsLimitThatReturnInt(items, method, MAX_NUMBER_OF_PARAMS);
    }

    protected <TYPE> int applyMethodWithSetAndParamsLimitThatReturnInt(Set<TYPE> items, Function<Set<TYPE>, Integer> method, int maxNumberOfParams) {
        int numberOfParams = items.size();

        if (numberOfParams <= maxNumberOfParams) {
            return method.apply(items);
        } else {
            MutableInt countOfDeletedRowsWrapper = new MutableInt(0);
            // The set is copied to a list so it can be cut into index ranges, and each chunk is
            // rebuilt as a HashSet for method; which items share a chunk follows the set's
            // iteration order.
            performPartialOperation(numberOfParams, maxNumberOfParams, new ArrayList<>(items), idsSublist -> countOfDeletedRowsWrapper.add(method.apply(new HashSet<>(idsSublist))));

            return countOfDeletedRowsWrapper.getValue();
        }
    }

    protected void applyMethodWithStringCollectionArgumentAndThatReturnVoid(List<String> ids, Consumer<List<String>> method) {
        int numberOfParams = CollectionUtils.size(ids);

        if (numberOfParams <= MAX_NUMBER_OF_PARAMS) {
            method.accept(ids);
        } else {
            performPartialOperation(numberOfParams, ids, method::accept);
        }
    }

    protected <R> List<R> applyMethodWithStringCollectionArgumentAndThatReturnList(List<String> ids, Function<List<String>, List<R>> method) {
        int numberOfParams = CollectionUtils.size(ids);

        if (numberOfParams <= MAX_NUMBER_OF_PARAMS) {
            return method.apply(ids);
        } else {
            List<R> result = new ArrayList<>();
            performPartialOperation(numberOfParams, ids, idsSublist -> result.addAll(method.apply(idsSublist)));
            return result;
        }
    }

    protected T getMapperWithCurrentContext(boolean batchMode) {
        return batchMode ? batchMapper : mapper;
    }

    public void initBatchSession() {
        SqlSessionHolder holder = (SqlSessionHolder) TransactionSynchronizationManager.getResource(sqlSessionFactory);
        // With no session bound, a query through batchSessionInitializationMapper is run; a bound
        // non-BATCH session throws IllegalStateException naming its executor type, and a bound
        // BATCH session is accepted without a query.
        if (holder == null) {
            batchSessionInitializationMapper.queryConstant();
        } else if (ExecutorType.BATCH != holder.getExecutorType()) {
            throw new IllegalStateException(
                    String.format(
                            "Couldn't initialize batch context because %s context was already initialized",
                            holder.getExecutorType()
                    )
            );
        }
    }

    public boolean isBatchContext() {
        SqlSessionHolder holder = (SqlSessionHolder) TransactionSynchronizationManager.getResource(sqlSessionFactory);
        ExecutorType executorType = ExecutorType.SIMPLE;
        // A holder that is missing or not synchronized with a transaction counts as SIMPLE, so
        // only a transaction-bound BATCH session returns true.
        if (holder != null && holder.isSynchronizedWithTransaction()) {
            executorType = holder.getExecutorType();
        }
        return executorType == ExecutorType.BATCH;
    }

    protected T getMapperWithCurrentContext() {
        return isBatchContext() ? batchMapper : mapper;
    }
}
